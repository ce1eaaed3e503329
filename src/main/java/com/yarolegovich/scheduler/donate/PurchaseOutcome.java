package com.yarolegovich.scheduler.donate;

/**
 * The purchase a successful request made; the app reads nothing from it.
 */
public class PurchaseOutcome {
}
