package com.renmera.net.model;

/**
 * Base of simple response beans.
 */
public class CommonBean {
}
