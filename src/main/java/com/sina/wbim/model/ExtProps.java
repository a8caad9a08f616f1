/*
 * Plain holder of two public strings, tid and ip, attached to FileBaseInfo.
 */
package com.sina.wbim.model;

public class ExtProps {
    public String tid;

    public String ip;
}
