package com.obsavex.clear.base;

/** A view of the MVP screens; its presenter reports to it. */
public interface IView {
}
