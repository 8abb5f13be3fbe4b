/*
 * Tracks the user's onboarding step as an enum name in the session store, gated by the persistent
 * onboarding switch, and derives UI decisions from it. Reads pass through OnboardingSteps.toEnum,
 * so any missing or unknown value counts as SKIPPED. A disabled switch forces SKIPPED whatever is
 * stored.
 */
package pelmelin.core.util;

import pelmelin.core.app.VLCoreApplication;

public class UserOnboardUtils {


    public static OnboardingSteps getUserOnboardStep() {
        if (!ServerConfiguredSwitch.isOnboardingEnabled())
            return OnboardingSteps.SKIPPED;

        return OnboardingSteps.toEnum(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().
                getString("user_onboarding_step", OnboardingSteps.SKIPPED.toString()));
    }

    public static void setUserOnboardStep(OnboardingSteps value) {
        setUserOnboardStep(value, OnboardingStepResult.Success);
    }

    public static void setUserOnboardStep(OnboardingSteps value, OnboardingStepResult status) {
        setUserOnboardStep(value, status, 1);
    }

    public static void setUserOnboardStep(OnboardingSteps value, OnboardingStepResult status, long statusDurationInSeconds) {
        // ADD_PHOTO is stored as SKIPPED
        if (value == OnboardingSteps.ADD_PHOTO) {
            // So a later getUserOnboardStep returns SKIPPED, and isOnboarding turns false once
            // this step is set.
            value = OnboardingSteps.SKIPPED;
        }

        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().
                putString("user_onboarding_step", value.toString());
    }

    public enum OnboardingSteps {
        SKIPPED,
        JUST_REGISTERED,
        ADD_PHOTO,
        SMART_PICK,
        COMPLETED;

        /**
         * valueOf is exact and case-sensitive, and it throws for null or an unknown name; both
         * land in the catch. So "COMPLETED" maps to COMPLETED, but "completed" or null maps to
         * SKIPPED.
         */
        public static OnboardingSteps toEnum(String val) {
            try {
                return OnboardingSteps.valueOf(val);
            } catch (Exception e) {
                return OnboardingSteps.SKIPPED;
            }
        }
    }

    public enum OnboardingStepResult {
        Success,
        Fail,
        Request_Timeout,
        No_Result,
        Not_Completed;

        /**
         * Same lookup as OnboardingSteps.toEnum, but an unknown or null name falls back to
         * Success.
         */
        public static OnboardingStepResult toEnum(String val) {
            try {
                return OnboardingStepResult.valueOf(val);
            } catch (Exception e) {
                return OnboardingStepResult.Success;
            }
        }
    }


    /**
     * Keys are prefixed, so val "photos" stores under "user_onboarding_photos". loadOnBoardingData
     * reads the same key and returns 0 when it was never saved.
     */
    public static void saveOnBoardingData(String val, int value) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putInt("user_onboarding_" + val, value);
    }

    public static int loadOnBoardingData(String val) {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt("user_onboarding_" + val, 0);
    }

    public static boolean isOnboarding() {
        OnboardingSteps status = getUserOnboardStep();
        return (status != OnboardingSteps.SKIPPED && status != OnboardingSteps.COMPLETED);
    }

    /**
     * Stricter than isOnboarding: SMART_PICK still counts as onboarding but leaves the drawer
     * enabled. Only JUST_REGISTERED and ADD_PHOTO disable it.
     */
    public static boolean shouldDisableNavDrawer() {
        OnboardingSteps status = getUserOnboardStep();
        return (status != OnboardingSteps.SKIPPED && status != OnboardingSteps.COMPLETED && status != OnboardingSteps.SMART_PICK);
    }
}
