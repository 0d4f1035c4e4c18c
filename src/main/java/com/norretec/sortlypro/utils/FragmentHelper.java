package com.norretec.sortlypro.utils;

import android.support.annotation.AnimRes;
import android.support.annotation.AnimatorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/***
 *  This class contains all the helper functions releated to transitions and fragments
 */
public final class FragmentHelper {

    /**
     * Single shared instance; the private constructor keeps it the only one, so every helper is
     * called through FragmentHelper.companion.
     */
    public static final Companion companion = new Companion();

    /**
     * Holds no state, so the helpers can be called from any screen without setup.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Builds on the parent fragment's child manager, not the activity's, so the child only
         * ever lands in a container inside the parent's view. The fragment's simple class name
         * goes to both add and addToBackStack, so two instances of one class share that string.
         */
        private final FragmentTransaction createChildAddTransaction(Fragment parentFragment, int containerId, Fragment fragment) {
            FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            return transaction;
        }

        /**
         * Same steps as createAddTransaction, but setCustomAnimations is applied first so the four
         * animation ids cover this transaction.
         */
        private final FragmentTransaction createAnimatedAddTransaction(AppCompatActivity activity, int containerId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                    .add(containerId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());
            return transaction;
        }

        /**
         * The fragment's simple class name is used for both add and addToBackStack. Example: an instance of a
         * class SettingsFragment gives "SettingsFragment" in each place.
         */
        private final FragmentTransaction createAddTransaction(AppCompatActivity activity, int containerId, Fragment fragment) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            return transaction;
        }

        /**
         * Differs from createAnimatedAddTransaction only in calling replace instead of add for
         * the container step; the back stack entry is still the simple class name.
         */
        private final FragmentTransaction createAnimatedReplaceTransaction(AppCompatActivity activity, int containerId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                    .replace(containerId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());
            return transaction;
        }

        /**
         * Same as createAddTransaction, plus the fade transition on the finished transaction.
         */
        private final FragmentTransaction createAddTransactionWithTransition(AppCompatActivity activity, int containerId, Fragment fragment) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack(fragment.getClass().getSimpleName());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            return transaction;
        }

        /**
         * Only the container step is made; the addToBackStack call is left out here.
         */
        private final FragmentTransaction createAddTransactionNoBackStack(AppCompatActivity activity, int containerId, Fragment fragment) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
            return transaction;
        }         /**
         * @param id Id of the fragment to be searched
         *
         * Search for Fragment from appCompatActivity id.
         *
         * @return Fragment if found or null.
         */
        @SuppressWarnings("WeakerAccess")
        @Nullable
        public final Fragment findFragmentById(@NotNull AppCompatActivity appCompatActivity, @IdRes int id) {
            return appCompatActivity.getSupportFragmentManager().findFragmentById(id);
        }         /**
         * @param tag tag of the fragment which is passed while adding that fragment
         *
         * Search for Fragment from appCompatActivity tag.
         *
         * @return Fragment if found or null.
         */
        @SuppressWarnings("WeakerAccess")
        @Nullable
        public final Fragment findFragmentByTag(@NotNull AppCompatActivity appCompatActivity, @NotNull String tag) {
            return appCompatActivity.getSupportFragmentManager().findFragmentByTag(tag);
        }         /**
         * @param fragmentToBeAdded Fragment that is to be added to parent container.
         * @param containerId Id of container where we need to added.
         * @param parentFragment Fragment from where we need to add child.
         *
         * Add Child Fragment to Parent Fragment Container.
         */
        @SuppressWarnings("WeakerAccess")
        public final void addChildFragment(@IdRes int containerId, @NotNull Fragment fragmentToBeAdded, @NotNull Fragment parentFragment) {
            // If c() throws any Exception, a fresh transaction with the same steps is built and
            // ended with d(). An exception from d() is not caught and reaches the caller.
            try {
                this.createChildAddTransaction(parentFragment, containerId, fragmentToBeAdded).commit();
            } catch (Exception e) {
                this.createChildAddTransaction(parentFragment, containerId, fragmentToBeAdded).commitAllowingStateLoss();
            }
        }         /**
         * @param activity activity in which we need to add fragment.
         * @param containerId Id of container where fragment needed to added.
         * @param fragment Fragment that is to be added.
         *
         * Add Fragment to Activity.
         */
        @SuppressWarnings("WeakerAccess")
        public final void addFragment(@NotNull AppCompatActivity activity, @IdRes int containerId, @NotNull Fragment fragment) {
            // No isAdded() check here, unlike addFragmentWithTransition, so calling this twice
            // with one instance tries to add it again. Any Exception from c() leads to a second
            // transaction ended with d().
            try {
                this.createAddTransaction(activity, containerId, fragment).commit();
            } catch (Exception e) {
                this.createAddTransaction(activity, containerId, fragment).commitAllowingStateLoss();
            }
        }         /**
         * @param activity activity in which we need to add fragment.
         * @param containerId Id of Container where fragment needed to be added.
         * @param fragment Fragment that is to be added.
         *
         * Add Fragment to Activity with some animation.
         */
        @SuppressWarnings("WeakerAccess")
        public final void addFragmentWithAnimations(@NotNull AppCompatActivity activity, @IdRes int containerId, @NotNull Fragment fragment,
                                                    @AnimatorRes @AnimRes int enterAnim, @AnimatorRes @AnimRes int exitAnim,
                                                    @AnimatorRes @AnimRes int popEnterAnim, @AnimatorRes @AnimRes int popExitAnim) {
            // Any Exception from c() rebuilds the transaction with the same four animations and
            // ends it with d(); an exception from that second try propagates.
            try {
                this.createAnimatedAddTransaction(activity, containerId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim)
                        .commit();
            } catch (Exception e) {
                this.createAnimatedAddTransaction(activity, containerId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim)
                        .commitAllowingStateLoss();
            }
        }         /**
         * @param activity activity in which we need to attach fragment.
         * @param fragment Fragment that is to be attach.
         *
         * attach fragment to an activity, only if it is currently detached.
         */
        @SuppressWarnings("WeakerAccess")
        public final void attachFragment(@NotNull AppCompatActivity activity, @NotNull Fragment fragment) {
            // Does nothing unless the fragment is currently detached. Any Exception from c() leads to a
            // new transaction ended with d().
            if (fragment.isDetached()) {
                try {
                    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
                } catch (Exception e) {
                    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
                }
            }
        }         /**
         * @param activity activity in which we need to add fragment.
         * @param containerId Id of Container where fragment needed to be added.
         * @param fragment Fragment that is to be added.
         *
         * Add Fragment to Activity with Transition, unless it is already added.
         */
        @SuppressWarnings("WeakerAccess")
        public final void addFragmentWithTransition(@NotNull AppCompatActivity activity, @IdRes int containerId, @NotNull Fragment fragment) {
            // Skips fragments that are already added, so a repeat call with the same instance has
            // no effect.
            if (!fragment.isAdded()) {
                try {
                    this.createAddTransactionWithTransition(activity, containerId, fragment).commit();
                } catch (Exception e1) {
                    this.createAddTransactionWithTransition(activity, containerId, fragment).commitAllowingStateLoss();
                }
            }
        }         /**
         * @param activity activity in which we need to show fragment.
         * @param containerId Id of Container where fragment needs to be shown.
         * @param fragment Fragment that is to be shown.
         *
         * Replace Fragment in Activity container with some animation.
         */
        @SuppressWarnings("WeakerAccess")
        public final void replaceFragmentWithAnimations(@NotNull AppCompatActivity activity, @IdRes int containerId, @NotNull Fragment fragment,
                                                        @AnimatorRes @AnimRes int enterAnim, @AnimatorRes @AnimRes int exitAnim,
                                                        @AnimatorRes @AnimRes int popEnterAnim, @AnimatorRes @AnimRes int popExitAnim) {
            // Any Exception from c() rebuilds the same animated transaction and ends it with d().
            try {
                this.createAnimatedReplaceTransaction(activity, containerId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim)
                        .commit();
            } catch (Exception e) {
                this.createAnimatedReplaceTransaction(activity, containerId, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim)
                        .commitAllowingStateLoss();
            }
        }         /**
         * @param activity activity in which we need to detach fragment.
         * @param fragment Fragment that has to detached.
         *
         * Detach fragment from activity.
         */
        @SuppressWarnings("WeakerAccess")
        public final void detachFragment(@NotNull AppCompatActivity activity, @NotNull Fragment fragment) {
            // Only IllegalStateException triggers the d() retry; any other exception from c()
            // reaches the caller.
            if (fragment.isAdded()) {
                try {
                    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
                } catch (IllegalStateException e) {
                    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
                }
            }
        }         /**
         * @param activity activity in which we need to add fragment.
         * @param containerId Id of container where fragment needed to added.
         * @param fragment Fragment that is to be added.
         *
         * Add Fragment to Activity without saving it to back stack.
         */
        @SuppressWarnings("WeakerAccess")
        public final void addFragmentWithoutBackStack(@NotNull AppCompatActivity activity, @IdRes int containerId, @NotNull Fragment fragment) {
            // Skips fragments already added. Any Exception from c() leads to a retry ended with
            // d().
            if (!fragment.isAdded()) {
                try {
                    this.createAddTransactionNoBackStack(activity, containerId, fragment).commit();
                } catch (Exception e1) {
                    this.createAddTransactionNoBackStack(activity, containerId, fragment).commitAllowingStateLoss();
                }
            }
        }         /**
         * @param activity activity in which we need to remove fragment.
         * @param fragment Fragment that is to be remove.
         *
         * Remove fragment from activity.
         */
        @SuppressWarnings("WeakerAccess")
        public final void removeFragment(@NotNull AppCompatActivity activity, @NotNull Fragment fragment) {
            // Does nothing unless the fragment is added. As in detachFragment, only
            // IllegalStateException is caught for the d() retry.
            if (fragment.isAdded()) {
                try {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                } catch (IllegalStateException e) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }
}
