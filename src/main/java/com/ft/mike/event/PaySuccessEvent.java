/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.ft.mike.event;

public class PaySuccessEvent {
}
