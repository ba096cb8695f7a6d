// Stand-in for com.google.android.gms.fitness.FitnessActivities of play-services-fitness (not served by any
// registry): the names of the activity types.
package com.google.android.gms.fitness;

/**
 * Defines only some of the library's activity names; any other activity name is not available
 * here.
 */
public class FitnessActivities {
    public static final String AEROBICS = "aerobics";
    public static final String BASKETBALL = "basketball";
    public static final String BIKING = "biking";
    public static final String BIKING_MOUNTAIN = "biking.mountain";
    public static final String BIKING_SPINNING = "biking.spinning";
    public static final String BOXING = "boxing";
    public static final String DANCING = "dancing";
    public static final String ELLIPTICAL = "elliptical";
    public static final String FOOTBALL_SOCCER = "football.soccer";
    public static final String JUMP_ROPE = "jump_rope";
    public static final String OTHER = "other";
    public static final String PILATES = "pilates";
    public static final String ROCK_CLIMBING = "rock_climbing";
    public static final String ROWING = "rowing";
    public static final String RUNNING = "running";
    public static final String SKATING = "skating";
    public static final String SKIING = "skiing";
    public static final String SLEEP = "sleep";
    public static final String SWIMMING = "swimming";
    public static final String TENNIS = "tennis";
    public static final String WALKING = "walking";
    public static final String WALKING_NORDIC = "walking.nordic";
    public static final String WEIGHTLIFTING = "weightlifting";
    public static final String YOGA = "yoga";
}
