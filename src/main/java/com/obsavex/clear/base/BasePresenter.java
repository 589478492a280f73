package com.obsavex.clear.base;

/** Holds the attached view for presenters. */
public abstract class BasePresenter<V extends IView> {
    protected V mView;
}
