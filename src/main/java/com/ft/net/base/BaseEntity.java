/*
 * Common Serializable base for request and response models.
 */
package com.ft.net.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
