package com.ralroren.copytextonscreen.accesscopy;

/**
 * Lets getTopNodes be posted to a Handler for the delayed retry.
 */
class Runnable implements java.lang.Runnable{
    AccessibilityService textAccessibilityService;

    Runnable(AccessibilityService textAccessibilityService) {
        this.textAccessibilityService=textAccessibilityService;
    }

    @Override
    public void run() {
        textAccessibilityService.getTopNodes();
    }
}
