/*
 * Defines an empty class that has no fields, constructors or methods.
 */
package com.zt.zoa.bean;

public class ChuchaiBean {
}
