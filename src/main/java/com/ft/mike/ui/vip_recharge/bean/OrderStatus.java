/*
 * Declares an empty bean type with no fields and no behavior.
 */
package com.ft.mike.ui.vip_recharge.bean;

public class OrderStatus {
}
