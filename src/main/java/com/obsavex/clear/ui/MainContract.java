/*
 * Pairs the main screen's presenter, which fetches through getClear, with the view receiving an
 * InformationBean.
 */
package com.obsavex.clear.ui;

import com.obsavex.clear.base.IPresenter;
import com.obsavex.clear.base.IView;
import com.obsavex.clear.entity.http.InformationBean;

public interface MainContract {
    interface Presenter extends IPresenter<View> {
        void getClear();
    }

    interface View extends IView {
        void setData(InformationBean informationBean);
    }
}
