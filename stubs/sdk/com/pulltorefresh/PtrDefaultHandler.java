package com.pulltorefresh;

/**
 * Stand-in for the Ultra-Pull-To-Refresh default handler, in the package of the app's own copy of
 * that library (the served library lies in another package). The app overrides both
 * checkCanDoRefresh and onRefreshBegin, so the library's default pull check is left out.
 */
public abstract class PtrDefaultHandler implements PtrHandler {
}
