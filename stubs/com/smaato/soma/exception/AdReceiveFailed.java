// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma.exception;

/**
 * Thrown by a listener that cannot handle a received banner.
 */
public class AdReceiveFailed extends Exception {
}
