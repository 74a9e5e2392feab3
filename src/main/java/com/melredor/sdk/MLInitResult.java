/*
 * An empty object handed to onInitResult when MLSDK gets result code 1.
 */
package com.melredor.sdk;

public class MLInitResult {
}
