/*
 * Contract for presenters, whose start method begins their work.
 */
package com.ft.mike.base;

public interface BasePresenter {
    void start();
}
