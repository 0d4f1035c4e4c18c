/*
 * Lets the user pick one node when a scan matched several. Callers must supply the nodes and the
 * selected quick action before the view is created, because bindViews reads the action once for
 * the header text and setupResults hands the current node list to a new adapter. Tapping a node
 * gives it to the dismiss callback and then removes this fragment through FragmentHelper, but only
 * when the host is an AppCompatActivity. Cancel and the back key run the activity's back handling
 * followed by backCallback. Companion.getTag exposes the simple class name for use as the
 * fragment's tag.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction;
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2;
import com.norretec.sortlypro.tabbar.item.quickactions.adapter.ScannedResultAdapter;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScanResultsFragment extends Fragment {


    public static final Companion Companion = new Companion(null);
    /**
     * The simple class name, read through getFragmentTag and Companion.getTag.
     */
    private static final String TAG = ScanResultsFragment.class.getSimpleName();
    private Function0<Unit> backCallback;
    private TextView cancelButton;
    private HashMap cachedViews;
    private Function1<? super Node, Unit> dismissCallback;
    private TextView headerView;
    /**
     * Starts as an empty list. setNodes replaces the reference, so only the list present when
     * setupResults runs reaches the adapter.
     */
    private ArrayList<Node> nodes = new ArrayList<>();

    private RecyclerView resultsRecyclerView;
    /**
     * Read only while the header is built, so a change after the view is created does not show.
     */
    private QuickAction2 selectedAction;
    private TextView selectButton;
    private TextView titleView;

    /**
     * Visibility 4 hides the select button while keeping its space, since picking happens by
     * tapping a result rather than through this button.
     */
    private final void bindViews(View view) {


        this.titleView = (TextView) view.findViewById(R.id.toolbarTitle);
        this.cancelButton = (TextView) view.findViewById(R.id.toolbarCancel);
        this.selectButton = (TextView) view.findViewById(R.id.toolbarSelect);
        TextView textView = this.selectButton;
        if (textView != null) {
            textView.setVisibility(4);
        }

        textView = this.titleView;
        if (textView != null) {
            textView.setText("Select");
        }

        textView = this.cancelButton;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                 @Override
                public final void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    Function0<Unit> callback = ScanResultsFragment.this.getBackCallback();
                    if (callback != null) {
                        callback.invoke();
                    }

                }
            });
        }

        this.resultsRecyclerView = (RecyclerView) view.findViewById(R.id.scanResultRecyclerView);
        this.headerView = (TextView) view.findViewById(R.id.headerTextView);
        textView = this.headerView;
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle32);
        }

        // The header text is the fixed prefix, then the action type's help text, then a period. If
        // there is no action or action type, helpText stays null.
        textView = this.headerView;
        if (textView != null) {
            StringBuilder builder = new StringBuilder().append("Multiple Items/Folders found.\n ");
            QuickAction2 action = this.selectedAction;
            QuickAction actionType;
            String helpText;
            if (action != null && (actionType = action.getActionType()) != null) {
                helpText = actionType.getHelpTextToSelectNodeForAction();
            } else {
                helpText = null;
            }

            textView.setText(builder.append(helpText).append('.').toString());
        }

        // Results are wired after the header and toolbar; the back-key listener comes last, taking
        // focus on the root view.
        this.setupResults();
        setupBackKeyListener(view);
    }


    private final void setupBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // 4 is the back key
                if (keyCode == 4) {
                    // A down event returns true without acting, so the back handling runs once, on
                    // release.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    Function0<Unit> callback = ScanResultsFragment.this.getBackCallback();
                    if (callback != null) {
                        callback.invoke();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    public static final String getFragmentTag() {
        String tag = TAG;
        return tag;
    }

    /**
     * Without a context, no adapter is attached and taps can never select a node.
     */
    private final void setupResults() {
        Context context = this.getContext();
        if (context != null) {
            ScannedResultAdapter resultAdapter = new ScannedResultAdapter(context, this.nodes);
            RecyclerView recycler = this.resultsRecyclerView;
            if (recycler != null) {
                recycler.setLayoutManager(new LinearLayoutManager(context));
            }

            recycler = this.resultsRecyclerView;
            if (recycler != null) {
                recycler.setAdapter(resultAdapter);
            }

            // The click function holds the fragment weakly to read its dismiss callback, but uses
            // the enclosing instance for the activity and for removal.
            final WeakReference reference = new WeakReference<>(this);
            resultAdapter.setOnItemClickListener(new Function2() {

                @Override
                public Object invoke(Object node, Object position) {
                    onNodeSelected((Node) node, ((Number) position).intValue());
                    return Unit.INSTANCE;
                }


                // The dismiss callback receives the chosen node first. Only then is this fragment
                // removed.
                public final void onNodeSelected(Node node, int position) {
                    ScanResultsFragment fragment = (ScanResultsFragment) reference.get();
                    if (fragment != null) {
                        Function1<Node, Unit> callback = fragment.getDismissCallback();
                        if (callback != null) {
                            callback.invoke(node);
                        }
                    }

                    FragmentActivity activity = getActivity();
                    // A null activity also fails instanceof, so the removal runs only with an
                    // AppCompatActivity.
                    if (!(activity instanceof AppCompatActivity)) {
                        activity = null;
                    }

                    AppCompatActivity compatActivity = (AppCompatActivity) activity;
                    if (compatActivity != null) {
                        FragmentHelper.companion.removeFragment(compatActivity, ScanResultsFragment.this);
                    }

                }
            });
        }
    }


    /**
     * The cast narrows the stored consumer of Node or a supertype to Function1<Node, Unit>, which
     * always accepts a Node.
     */
    public final Function1<Node, Unit> getDismissCallback() {
        return (Function1<Node, Unit>) this.dismissCallback;
    }

    public final void setDismissCallback(Function1<? super Node, Unit> callback) {
        this.dismissCallback = callback;
    }

    public final void setSelectedAction(QuickAction2 action) {
        this.selectedAction = action;
    }

    /**
     * Must be called before onViewCreated; a later call swaps the field, but an existing adapter
     * keeps the list it was given.
     */
    public final void setNodes(ArrayList<Node> nodes) {
        this.nodes = nodes;
    }

    public final Function0<Unit> getBackCallback() {
        return this.backCallback;
    }

    public void clearViewCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanned_results_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * All setup happens in bindViews, which also builds the results list and the back-key
     * handling.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
    }


    public static final class Companion {

        private Companion() {
        }

        /**
         * Gives callers the tag through the companion without needing an instance.
         */
        public final String getTag() {
            return ScanResultsFragment.getFragmentTag();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
