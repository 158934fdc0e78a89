/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarizo.http;

public class NewsAPI {
}
