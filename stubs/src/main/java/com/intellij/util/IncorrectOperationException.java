package com.intellij.util;

/** Stand-in for the IntelliJ Platform. */
public class IncorrectOperationException extends RuntimeException {
}
