/*
 * Contract that pairs a view able to show toasts with a presenter that posts Firebase tokens.
 */
package com.talvanor.office4.talvanor.ui;

import com.talvanor.office4.talvanor.ui.base.BaseView;

public interface MainInterface {

    interface View extends BaseView {
        void setToast(String _text);
    }

    interface Presenter {
        void sendTokenFB(String token);
    }

}
