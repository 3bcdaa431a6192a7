/*
 * Runnable that calls getTopNodes() on the held service, so a Handler can retry the screen read
 * after a delay.
 */
package com.ralroren.copytextonscreen.accesscopy;

class TopNodesRunnable implements Runnable{
    AccessibilityService textAccessibilityService;

    TopNodesRunnable(AccessibilityService textAccessibilityService) {
        this.textAccessibilityService=textAccessibilityService;
    }

    @Override
    public void run() {
        textAccessibilityService.getTopNodes();
    }
}
