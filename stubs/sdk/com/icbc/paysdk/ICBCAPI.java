package com.icbc.paysdk;

/**
 * Stand-in for the ICBC pay SDK's API handle (not served by any registry).
 */
public class ICBCAPI {
}
