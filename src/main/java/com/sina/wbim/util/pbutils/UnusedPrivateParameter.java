/*
 * Holds the single package-visible instance of a class that only this class can construct.
 */
package com.sina.wbim.util.pbutils;

/**
 * A noop class.
 */

public class UnusedPrivateParameter {
    static final UnusedPrivateParameter INSTANCE = new UnusedPrivateParameter();

    private UnusedPrivateParameter() {

    }
}
