/*
 * Retrofit service interface with no calls declared yet.
 */
package com.galremex.goldclock.rest.prizeMoney.service;

public interface PrizeMoneyService {
}
