/*
 * Declares an empty class in the socket package, with no fields or methods.
 */
package com.brarizo.socket;

public class EQTCPProcessor{

}
