/*
 * View side of a view–presenter pair, told of its presenter through setPresenter.
 */
package com.ft.mike.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
