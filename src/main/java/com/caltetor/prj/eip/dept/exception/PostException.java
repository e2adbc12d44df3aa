/*
 * A class with no members; it extends only Object, so it cannot be thrown.
 */
package com.caltetor.prj.eip.dept.exception;

public class PostException {

}
