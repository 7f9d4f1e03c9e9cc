/*
 * Retrofit service interface with no calls declared yet.
 */
package com.galremex.goldclock.rest.recommender.service;

public interface RecommenderService {
}
