package com.renmera.photoselector;

/**
 * Empty class with no members or behaviour of its own.
 */
public class PhotoSelector {
}
