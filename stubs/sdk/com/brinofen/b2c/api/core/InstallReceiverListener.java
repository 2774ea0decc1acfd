package com.brinofen.b2c.api.core;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * Told when the iPOS app is installed or removed.
 */
public interface InstallReceiverListener {

	void notifyInstallState(boolean isInstalled);
}
