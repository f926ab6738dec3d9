/*
 * Lets the user reach a due date in one of two ways: fill in a calculator form, whose spinner and
 * date picker go to DatePickerListener, or pick the due date directly. Both forms are panels
 * inside one inflated layout. onCreateView caches the panels, hides the action button and calls
 * refreshDueDateChoice. That method shows one of two starting choice panels, depending on whether
 * the shared pregnancy object already has due-date text. Each choice button runs
 * animateToCalculator or animateToEnterDueDate, which reveal the matching form and rebind the
 * single floating action button, so the form opened last decides what the button submits.
 */
package view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.exception.InvalidDateException;
import app.listeners.ActionBarTabListener;
import app.listeners.DatePickerListener;
import app.listeners.PaymentConfirmListener;

import com.FTP.R;
import com.cytefen.dialog.InvalidDueDateDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utils.AnimationFactory;
import utils.PurchaseChecker;

public class CalculatorFragment extends Fragment{

    /**
     * Panels swapped by the animate methods. The first two are the starting choice panels: one for
     * no due date yet and one for a due date already set. The last two are the calculator form and
     * the direct due-date form. Each transition hides one panel of the first pair and shows one of
     * the second.
     */
    RelativeLayout choicePanel;
    RelativeLayout dueDateExistentPanel;
    RelativeLayout calculatorPanel;
    RelativeLayout enterDueDatePanel;
    private FloatingActionButton calculateFab;
    private DatePicker lmcDatePicker;
    private DatePicker dueDatePicker;
    private Spinner daySpinner;
    private View rootView;
    /**
     * Built once per fragment and started on the action button by both animate methods on
     * Honeycomb and later.
     */
    private final Animation showAnimation = AnimationFactory.createSlideUpAnimation();
    private Button removeAdsButton1;
    private Button removeAdsButton2;
    private Button removeAdsButton3;
    private Button removeAdsButton4;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout parameters are not applied, which is
        // why the lint warning is suppressed. rootView must be assigned before
        // refreshDueDateChoice runs, because that method looks views up through it.
        rootView = inflater.inflate(R.layout.calculator_layout, null);

        choicePanel = (RelativeLayout) rootView.findViewById(R.id.calculator_choice_panel);
        dueDateExistentPanel = (RelativeLayout) rootView.findViewById(R.id.calculator_choice_due_date_existent);
        calculatorPanel = (RelativeLayout) rootView.findViewById(R.id.calculator);
        enterDueDatePanel = (RelativeLayout) rootView.findViewById(R.id.calculator_enter_due_date);
        calculateFab = (FloatingActionButton) rootView.findViewById(R.id.fab_calculate);
        // Hidden until the user opens one of the two forms; both animate methods make it visible
        // and give it its click listener.
        calculateFab.setVisibility(View.GONE);

        refreshDueDateChoice();

        removeAdsButton1 = (Button) rootView.findViewById(R.id.remove_ads_button1);
        removeAdsButton2 = (Button) rootView.findViewById(R.id.remove_ads_button2);
        removeAdsButton3 = (Button) rootView.findViewById(R.id.remove_ads_button3);
        removeAdsButton4 = (Button) rootView.findViewById(R.id.remove_ads_button4);

        PurchaseChecker purchaseChecker = new PurchaseChecker(getActivity());

        // With a recorded payment, the four buttons are made INVISIBLE, which keeps their layout
        // space. Otherwise each gets its own PaymentConfirmListener holding that button. The cast
        // requires the hosting activity to be a MainActivity.
        if (!purchaseChecker.hasPayment()) {
            removeAdsButton1.setOnClickListener(new PaymentConfirmListener((MainActivity)getActivity(), removeAdsButton1));
            removeAdsButton2.setOnClickListener(new PaymentConfirmListener((MainActivity)getActivity(), removeAdsButton2));
            removeAdsButton3.setOnClickListener(new PaymentConfirmListener((MainActivity)getActivity(), removeAdsButton3));
            removeAdsButton4.setOnClickListener(new PaymentConfirmListener((MainActivity)getActivity(), removeAdsButton4));
        } else {
            removeAdsButton1.setVisibility(View.INVISIBLE);
            removeAdsButton2.setVisibility(View.INVISIBLE);
            removeAdsButton3.setVisibility(View.INVISIBLE);
            removeAdsButton4.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Public, but it reads through rootView, so it works only after onCreateView has run. A null
     * pregnancy and an empty due-date string both lead to the no-due-date panel.
     */
    public void refreshDueDateChoice() {
        if (MainActivity.getPregnancy() == null || MainActivity.getPregnancy().getDueDateText().length() <= 0) {
            showChoicePanel(false);
        }
        else {
            showChoicePanel(true);
            TextView text = (TextView) rootView.findViewById(R.id.current_due_date_estimate);
            // Shows the stored due-date text in the panel offered when a date already exists.
            text.setText(MainActivity.getPregnancy().getDueDateText());
        }
    }

    /**
     * Only makes the chosen panel visible and binds its two buttons. Hiding is left to the animate
     * methods, and the boolean passed on tells them which panel to fade out.
     */
    public void showChoicePanel(boolean dueDateExists) {
        if (dueDateExists) {
            RelativeLayout dueDateExistentPanel = (RelativeLayout) rootView.findViewById(R.id.calculator_choice_due_date_existent);
            dueDateExistentPanel.setVisibility(View.VISIBLE);

            Button recalculateButton = (Button) rootView.findViewById(R.id.calculator_recalculate_option);
            recalculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateToCalculator(true);
                }
            });

            Button enterButton = (Button) rootView.findViewById(R.id.calculator_reenter_option);
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateToEnterDueDate(true);
                }
            });
        } else {
            RelativeLayout choicePanel = (RelativeLayout) rootView.findViewById(R.id.calculator_choice_panel);
            choicePanel.setVisibility(View.VISIBLE);

            Button calculateButton = (Button) rootView.findViewById(R.id.calculator_calculate_option);
            calculateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateToCalculator(false);
                }
            });

            Button enterButton = (Button) rootView.findViewById(R.id.calculator_enter_option);
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateToEnterDueDate(false);
                }
            });
        }
    }

    /**
     * NewApi is suppressed because ObjectAnimator and AnimatorSet are used only behind the
     * HONEYCOMB check below. Older devices take the else branch and swap visibility at once,
     * without animation.
     */
    @SuppressLint("NewApi")
    private void animateToCalculator(boolean fromDueDateExistent) {
        calculateFab.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            calculateFab.startAnimation(showAnimation);

            if (fromDueDateExistent) {
                // Fades the starting panel from opaque to transparent over 300 ms. The end
                // listener then removes it from layout with GONE and makes the calculator visible.
                // The set starts the fade-in only after the fade-out, so the switch takes 600 ms
                // in total and the two panels never fade at the same time.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dueDateExistentPanel, "alpha",  1f, 0f);
                fadeOut.setDuration(300);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dueDateExistentPanel.setVisibility(View.GONE);
                        calculatorPanel.setVisibility(View.VISIBLE);
                    }
                });

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(calculatorPanel, "alpha",  0f, 1f);
                fadeIn.setDuration(300);

                AnimatorSet animationSet = new AnimatorSet();
                animationSet.play(fadeIn).after(fadeOut);
                animationSet.start();
            } else {
                // Same sequence as the branch above, starting from the no-due-date choice panel
                // instead.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(choicePanel, "alpha",  1f, 0f);
                fadeOut.setDuration(300);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        choicePanel.setVisibility(View.GONE);
                        calculatorPanel.setVisibility(View.VISIBLE);
                    }
                });

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(calculatorPanel, "alpha",  0f, 1f);
                fadeIn.setDuration(300);

                AnimatorSet animationSet = new AnimatorSet();
                animationSet.play(fadeIn).after(fadeOut);
                animationSet.start();
            }
        } else {
            if (fromDueDateExistent) {
                dueDateExistentPanel.setVisibility(View.GONE);
            } else {
                choicePanel.setVisibility(View.GONE);
            }
            calculatorPanel.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility change on every path; findViewById still finds views in a
        // panel that is GONE or still transparent.
        daySpinner = (Spinner)rootView.findViewById(R.id.spinner);
        populateDaySpinner(rootView);
        lmcDatePicker = (DatePicker)rootView.findViewById(R.id.datepicker_lmc);
        // Replaces any listener set by animateToEnterDueDate, so the action button now sends the
        // spinner and date picker to DatePickerListener, together with this fragment.
        calculateFab.setOnClickListener(new DatePickerListener(daySpinner, lmcDatePicker, this));
    }

    /**
     * Same panel transition as animateToCalculator, but it reveals the direct due-date form, and
     * the action button then stores the picked date instead of going through DatePickerListener.
     */
    @SuppressLint("NewApi")
    private void animateToEnterDueDate(boolean fromDueDateExistent) {
        calculateFab.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            calculateFab.startAnimation(showAnimation);

            if (fromDueDateExistent) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dueDateExistentPanel, "alpha",  1f, 0f);
                fadeOut.setDuration(300);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dueDateExistentPanel.setVisibility(View.GONE);
                        enterDueDatePanel.setVisibility(View.VISIBLE);
                    }
                });

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(enterDueDatePanel, "alpha",  0f, 1f);
                fadeIn.setDuration(300);

                AnimatorSet animationSet = new AnimatorSet();
                animationSet.play(fadeIn).after(fadeOut);
                animationSet.start();
            } else {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(choicePanel, "alpha",  1f, 0f);
                fadeOut.setDuration(300);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        choicePanel.setVisibility(View.GONE);
                        enterDueDatePanel.setVisibility(View.VISIBLE);
                    }
                });

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(enterDueDatePanel, "alpha",  0f, 1f);
                fadeIn.setDuration(300);

                AnimatorSet animationSet = new AnimatorSet();
                animationSet.play(fadeIn).after(fadeOut);
                animationSet.start();
            }
        } else {
            if (fromDueDateExistent) {
                dueDateExistentPanel.setVisibility(View.GONE);
            } else {
                choicePanel.setVisibility(View.GONE);
            }
            enterDueDatePanel.setVisibility(View.VISIBLE);
        }

        // The click handler reads this picker when pressed, so it uses whatever date the picker
        // shows at that moment.
        dueDatePicker = (DatePicker)rootView.findViewById(R.id.datepicker_due_date);
        calculateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to MainActivity for its preferences and onDueDateSet,
                // so the button must live in a MainActivity.
                MainActivity activity = (MainActivity)(v.getContext());
                Calendar selectedDueDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so the third month passes
                // through as index 2. Hour and minute are zeroed, but the second and millisecond
                // fields keep the values set by getInstance.
                selectedDueDate.set(dueDatePicker.getYear(), dueDatePicker.getMonth(), dueDatePicker.getDayOfMonth(), 0, 0);

                try {
                    // setDueDate may throw InvalidDateException. When it does, none of the
                    // following steps run: the tab does not switch, the preference is not written,
                    // and the dialog is shown with the date carried by the exception.
                    MainActivity.getPregnancy().setDueDate(selectedDueDate);
                    // Simulates a tap on the weekly-view tab button through a fresh
                    // ActionBarTabListener, reusing its switching logic.
                    new ActionBarTabListener((MainActivity)getActivity(), (Button)activity.findViewById(R.id.actionbar_weeklyview)).onClick(v);
                    SharedPreferences.Editor preferences = activity.getPrefs().edit();
                    preferences.putBoolean("_pref_manual_due_date", true);
                    // commit writes the preference synchronously, so the flag is stored before
                    // onDueDateSet runs.
                    preferences.commit();
                    activity.onDueDateSet();
                } catch (InvalidDateException e) {
                    new InvalidDueDateDialog(getActivity(), e.getDate());
                }
            }
        });
    }

    /**
     * Called after a calculated due date is set: stores it and schedules its alarms.
     */
    public void onDateSubmitted() {
        ((MainActivity) getActivity()).onDueDateSet();
    }

    /**
     * Fills the spinner with the labels 22 through 45, which is 24 entries because the loop stops
     * before 46, then preselects index 6, the label 28. It uses the daySpinner field, so that
     * field must be assigned first; the rootView parameter only supplies the adapter's context.
     */
    private void populateDaySpinner(View rootView) {
        List<String> labels = new ArrayList<>();
        for(int i = 22; i < 46; i++) {
            labels.add(i+"");
        }
      System.out.println(labels.size());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_spinner_item, labels);
        // Drop-down rows use the single-choice list layout, so the open list marks the current
        // pick.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        daySpinner.setAdapter(dataAdapter);
        daySpinner.setSelection(6);
    }
}
