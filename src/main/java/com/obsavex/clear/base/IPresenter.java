package com.obsavex.clear.base;

/** A presenter of the MVP screens, attached to its view before the view is set up. */
public interface IPresenter<V extends IView> {
    void start();

    void attachView(V view);

    void detach();
}
