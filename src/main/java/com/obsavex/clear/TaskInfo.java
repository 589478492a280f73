/*
 * An empty class with no fields or methods.
 */
package com.obsavex.clear;

public class TaskInfo {

}
