/*
 * Records device key presses and a fixed set of broadcast actions into a newest-first on-screen
 * log, and lets the user invoke PolicyManager methods by reflection from a second tab. onCreate
 * wires the views, then setupPolicyManagerMethods looks up a fixed list of method signatures,
 * splits them into three name-ordered lists and feeds their labels to spinners. Each execute
 * button maps its spinner position back to the matching Method, builds at most one argument from
 * text, and writes the outcome to that section's result view. The broadcast receiver is registered
 * only between onResume and onPause, so broadcasts are logged only while the activity is in the
 * foreground.
 */
package co.jp.telvezo.buttonsample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mcs8.mdm.PolicyManager;

/**
 * デバイスのボタン/キーイベントを確認するサンプルアプリ。
 *
 * タブ1(ボタンイベントログ): キーボードイベントを {@link #onKeyDown} / {@link #onKeyUp} で受け取りログへ記録し、
 * {@link #WATCHED_ACTIONS} の各ACTIONブロードキャストを受信してログへ記録する。
 *
 * タブ2(MDM制御): {@link PolicyManager} のメソッドをリフレクションで呼び出す。
 * 3つのセクションに分類し、それぞれ専用のUI(Spinner/トグル/引数入力)で実行する:
 * 安全に実行できるゲッター / 明示的な有効化が必要なトグル / 確認ダイアログを伴う危険な操作。
 */
public class MainActivity extends Activity {
    // 受信してログへ記録するブロードキャストのACTION。
    private static final String[] WATCHED_ACTIONS = new String[] {
            "android.intent.action.LONG_PRESS_VIDEO_KEY",
            "android.intent.action.PRESS_VIDEO_KEY",
            "android.intent.action.LONG_PRESS_RECORD_KEY",
            "android.intent.action.PRESS_RECORD_KEY",
            "android.intent.action.DOWN_PTT_KEY",
            "android.intent.action.UP_PTT_KEY",
            "android.intent.action.LONG_PRESS_PIC_KEY",
            "android.intent.action.PRESS_PIC_KEY",
            "android.intent.action.LONG_PRESS_SOS_KEY",
            "android.intent.action.PRESS_SOS_KEY",
            "android.intent.action.LONG_PRESS_MARK_KEY",
            "android.intent.action.PRESS_MARK_KEY",
            "android.intent.action.LONG_PRESS_FN_KEY",
            "android.intent.action.PRESS_FN_KEY",
            "android.intent.action.BATTERY_IN",
            "android.intent.action.BATTERY_OUT",
            "android.intent.ACTION.BATTETY_CHANGED",
            "android.intent.action.BATTERY_CHANGED",
            "android.intent.action.ACTION_SHUTDOWN"
    };

    /**
     * Backing list shared with logAdapter; it is changed only on the UI thread, and each change
     * must be followed by notifyDataSetChanged or the ListView shows stale rows.
     */
    private final ArrayList<String> logItems = new ArrayList<>();
    private ArrayAdapter<String> logAdapter;

    private View logTabContent;
    private View apiTabContent;

    private Spinner safeMethodSpinner;
    private Spinner enableMethodSpinner;
    private Spinner enableValueSpinner;
    private Spinner dangerMethodSpinner;
    private EditText dangerParamInput;
    private TextView safeResultText;
    private TextView enableResultText;
    private TextView dangerResultText;

    // 各セクションのSpinner選択インデックスと同じ順序を保つ、対応するMethodリスト
    private final List<Method> safeMethods = new ArrayList<>();
    private final List<Method> enableMethods = new ArrayList<>();
    private final List<Method> dangerMethods = new ArrayList<>();

    /**
     * Logs only the action string of each matching broadcast; any extras carried by the intent are
     * ignored.
     */
    private final BroadcastReceiver watchedActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logEvent("Broadcast: " + intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // タブ1 - ログ
        ListView logListView = findViewById(R.id.logListView);
        // The adapter keeps a reference to the same logItems list, so later additions appear after
        // notifyDataSetChanged without building a new adapter.
        logAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logItems);
        logListView.setAdapter(logAdapter);
        findViewById(R.id.clearButton).setOnClickListener(v -> clearLog());

        logTabContent = findViewById(R.id.logTabContent);
        apiTabContent = findViewById(R.id.apiTabContent);
        findViewById(R.id.tabLogButton).setOnClickListener(v -> showTab(true));
        findViewById(R.id.tabApiButton).setOnClickListener(v -> showTab(false));

        // タブ2 - MDM制御
        safeMethodSpinner = findViewById(R.id.safeMethodSpinner);
        enableMethodSpinner = findViewById(R.id.enableMethodSpinner);
        enableValueSpinner = findViewById(R.id.enableValueSpinner);
        dangerMethodSpinner = findViewById(R.id.dangerMethodSpinner);
        dangerParamInput = findViewById(R.id.dangerParamInput);
        safeResultText = findViewById(R.id.safeResultText);
        enableResultText = findViewById(R.id.enableResultText);
        dangerResultText = findViewById(R.id.dangerResultText);

        // Enable methods take their argument from this spinner, so the value passed on to
        // buildArgs is always the literal "true" or "false".
        List<String> boolChoices = Arrays.asList("true", "false");
        ArrayAdapter<String> boolAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, boolChoices);
        enableValueSpinner.setAdapter(boolAdapter);

        // Must run after the spinners are looked up, because it sets their adapters; the execute
        // listeners below depend on the method lists it fills.
        setupPolicyManagerMethods();

        findViewById(R.id.safeExecuteButton).setOnClickListener(v -> onSafeExecuteClicked());
        findViewById(R.id.enableExecuteButton).setOnClickListener(v -> onEnableExecuteClicked());
        findViewById(R.id.dangerExecuteButton).setOnClickListener(v -> onDangerExecuteClicked());
    }

    /**
     * The two tab contents are shown exclusively; GONE rather than INVISIBLE also removes the
     * hidden one from the layout so the visible one gets the space.
     */
    private void showTab(boolean showLogTab) {
        logTabContent.setVisibility(showLogTab ? View.VISIBLE : View.GONE);
        apiTabContent.setVisibility(showLogTab ? View.GONE : View.VISIBLE);
    }

    /**
     * PolicyManagerクラスのpublicメソッドをシグネチャに応じて分類する。
     * - get -始まり かつ 引数0 : 安全ゲッター
     * - 引数1 boolean : 有効化系(明示的な有効化が必要)
     * - それ以外 : 危険な操作(確認ダイアログ必須)
     */
    private void setupPolicyManagerMethods() {
        // 実行時にリフレクションで見つかったメソッドのみ候補とする
        List<Method> candidates = new ArrayList<>();
        // Each lookup that fails is dropped with a warning, so any of the three sections can end
        // up with fewer entries or none at all.
        addKnownMethod(candidates, "getIrLedState");
        addKnownMethod(candidates, "irLedEnable", boolean.class);
        addKnownMethod(candidates, "strobeLightEnable", boolean.class);
        addKnownMethod(candidates, "laserLightEnabled", boolean.class);
        addKnownMethod(candidates, "redLightEnable", boolean.class);
        addKnownMethod(candidates, "blueLightEnable", boolean.class);
        addKnownMethod(candidates, "greenLightEnable", boolean.class);
        addKnownMethod(candidates, "pilotLampOpen", boolean.class);
        addKnownMethod(candidates, "irCutEnable", boolean.class);
        addKnownMethod(candidates, "getIrCutStatus");
        addKnownMethod(candidates, "openFlash", boolean.class);
        addKnownMethod(candidates, "getAirplaneModeState");
        addKnownMethod(candidates, "openAirplaneMode", boolean.class);
        addKnownMethod(candidates, "getExternalSDCard");
        addKnownMethod(candidates, "getPhotosensitive");
        addKnownMethod(candidates, "getStatusBarDropEnable");
        addKnownMethod(candidates, "setStatusBarDropEnable", boolean.class);
        addKnownMethod(candidates, "getNotificationBarEnable");
        addKnownMethod(candidates, "setNotificationBarEnable", boolean.class);
        addKnownMethod(candidates, "openNfc", boolean.class);
        addKnownMethod(candidates, "setPassword", String.class);
        addKnownMethod(candidates, "cleanPassword");
        addKnownMethod(candidates, "openUsbDisk", boolean.class);
        addKnownMethod(candidates, "getUsbDiskStatus");
        addKnownMethod(candidates, "getDeviceSn");
        addKnownMethod(candidates, "getDeviceImei");
        addKnownMethod(candidates, "installPackage", String.class);
        addKnownMethod(candidates, "uninstallPackage", String.class);
        addKnownMethod(candidates, "setSysTime", long.class);
        addKnownMethod(candidates, "rebootDevice");
        addKnownMethod(candidates, "shutdownDevice");

        for (Method method : candidates) {
            Class<?>[] params = method.getParameterTypes();
            // The getter test runs first, so a zero-argument method starting with "get" always
            // lands in safeMethods; for example getIrLedState goes there, irLedEnable(boolean)
            // goes to enableMethods, and setSysTime(long), cleanPassword() or rebootDevice() fall
            // through to dangerMethods.
            boolean isGetter0Arg = method.getName().startsWith("get") && params.length == 0;
            boolean isEnableWithBoolean = params.length == 1
                    && (params[0] == boolean.class || params[0] == Boolean.class);
            if (isGetter0Arg) {
                safeMethods.add(method);
            } else if (isEnableWithBoolean) {
                enableMethods.add(method);
            } else {
                dangerMethods.add(method);
            }
        }

        // Sorting before building the labels keeps each list in the same order as its spinner
        // entries, which selectedMethod relies on when it maps a position back to a Method.
        Comparator<Method> byName = Comparator.comparing(Method::getName);
        safeMethods.sort(byName);
        enableMethods.sort(byName);
        dangerMethods.sort(byName);

        safeMethodSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, methodLabels(safeMethods)));
        enableMethodSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, methodLabels(enableMethods)));
        dangerMethodSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, methodLabels(dangerMethods)));
    }

    private void addKnownMethod(List<Method> out, String name, Class<?>... params) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match the given classes exactly.
            out.add(PolicyManager.class.getMethod(name, params));
        } catch (NoSuchMethodException e) {
            // このメソッドが見つからないため候補から除外する。
            Log.w("ButtonSample", "PolicyManagerに想定メソッドが見つかりません: " + name, e);
        }
    }

    private List<String> methodLabels(List<Method> methods) {
        List<String> labels = new ArrayList<>();
        for (Method m : methods) {
            // Labels look like "setSysTime(long)" or "getDeviceSn()", using the simple type names
            // from parameterSummary.
            labels.add(m.getName() + "(" + parameterSummary(m) + ")");
        }
        return labels;
    }

    private String parameterSummary(Method m) {
        Class<?>[] params = m.getParameterTypes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(params[i].getSimpleName());
        }
        return sb.toString();
    }

    // --- 実行ハンドラ ---

    private void onSafeExecuteClicked() {
        Method m = selectedMethod(safeMethodSpinner, safeMethods);
        if (m == null) {
            return;
        }
        // Safe methods take no argument, so the empty string is passed and buildArgs returns an
        // empty array without reading it.
        executeMethod(m, "", safeResultText);
    }

    private void onEnableExecuteClicked() {
        Method m = selectedMethod(enableMethodSpinner, enableMethods);
        if (m == null) {
            return;
        }
        String value = (String) enableValueSpinner.getSelectedItem();
        executeMethod(m, value, enableResultText);
    }

    private void onDangerExecuteClicked() {
        Method m = selectedMethod(dangerMethodSpinner, dangerMethods);
        if (m == null) {
            return;
        }
        // The text is captured here, so the dialog message and the eventual call use the same
        // value.
        String param = dangerParamInput.getText().toString();
        // The method runs only from the positive button; cancelling does nothing and leaves the
        // previous result text in place.
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_title)
                .setMessage(getString(R.string.confirm_message_format, m.getName() + "(" + param + ")"))
                .setPositiveButton(R.string.execute, (dialog, which) -> executeMethod(m, param, dangerResultText))
                .setNegativeButton(R.string.confirm_cancel, null)
                .show();
    }

    private Method selectedMethod(Spinner spinner, List<Method> methods) {
        // With an empty adapter the spinner reports a negative position, so this returns null and
        // the click handler simply does nothing.
        int pos = spinner.getSelectedItemPosition();
        if (pos < 0 || pos >= methods.size()) {
            return null;
        }
        return methods.get(pos);
    }

    /**
     * 選択されたメソッドをリフレクションで staticとして呼び出す。
     * {@link PolicyManager} のメソッドはstaticとして扱うためインスタンスは不要(第1引数=null)。
     */
    private void executeMethod(Method method, String argInput, TextView resultView) {
        String header = method.getName() + "(" + parameterSummary(method) + ")";
        try {
            Object[] args = buildArgs(method, argInput);
            Object result = method.invoke(null, args);
            String message;
            Class<?> returnType = method.getReturnType();
            // invoke returns null for void methods, so a fixed completion text is shown instead of
            // the word "null".
            if (returnType == void.class) {
                message = "(void) 実行完了";
            } else {
                message = String.valueOf(result);
            }
            showResult(resultView, header + " => " + message);
        } catch (InvocationTargetException e) {
            // The exception thrown inside the invoked method is unwrapped so its own type and
            // message are shown; this catch must stay before the generic one, which would
            // otherwise also match it.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            showResult(resultView, header + " => 例外: "
                    + cause.getClass().getSimpleName() + ": " + cause.getMessage());
        } catch (Exception e) {
            // Catches failures around the call itself, such as a NumberFormatException from
            // buildArgs when "abc" is entered for setSysTime(long), or the
            // IllegalArgumentException raised there for unsupported or multiple parameters.
            showResult(resultView, header + " => 呼び出しエラー: " + e);
        }
    }

    private Object[] buildArgs(Method method, String argInput) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length == 0) {
            return new Object[0];
        }
        if (params.length > 1) {
            throw new IllegalArgumentException("複数引数のメソッドには未対応です");
        }
        Class<?> type = params[0];
        if (type == boolean.class || type == Boolean.class) {
            // parseBoolean yields true only for "true" in any letter case, so "yes" or an empty
            // field becomes false rather than an error.
            return new Object[]{Boolean.parseBoolean(argInput.trim())};
        }
        if (type == long.class || type == Long.class) {
            // Input is trimmed first, so " 42 " parses to 42L, while blank or non-numeric text
            // throws NumberFormatException, reported by executeMethod as an invocation error.
            return new Object[]{Long.parseLong(argInput.trim())};
        }
        if (type == int.class || type == Integer.class) {
            return new Object[]{Integer.parseInt(argInput.trim())};
        }
        if (type == String.class) {
            // Strings are passed untrimmed, so surrounding spaces reach the method unchanged and
            // an empty field passes an empty string.
            return new Object[]{argInput};
        }
        throw new IllegalArgumentException("未対応の引数の型です: " + type.getSimpleName());
    }

    /**
     * Result views are updated through runOnUiThread, which runs the update at once when already
     * on the UI thread, as it is for the click and dialog callbacks here.
     */
    private void showResult(TextView target, String text) {
        // 表示の更新はUIスレッドで行う。
        runOnUiThread(() -> target.setText(text));
    }

    // --- ブロードキャスト ---

    @Override
    protected void onResume() {
        super.onResume();
        // The filter is rebuilt from WATCHED_ACTIONS on every resume, so an action added to the
        // array is logged with no other change.
        IntentFilter filter = new IntentFilter();
        for (String action : WATCHED_ACTIONS) {
            filter.addAction(action);
        }
        // This registration is paired with the unregister in onPause.
        registerReceiver(watchedActionReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this relies on onResume
        // always having run before onPause.
        unregisterReceiver(watchedActionReceiver);
    }

    // --- キーイベント ---

    private void logEvent(String text) {
        // Produces lines like "09:15:02.007  KeyDown: KEYCODE_VOLUME_UP (code=24)", with two
        // spaces between the time and the text.
        String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        String line = timestamp + "  " + text;
        // 新しいログを先頭に追加し、UIスレッドでリストを更新する。
        runOnUiThread(() -> {
            // Inserting at index 0 keeps the newest entry at the top; the list grows without limit
            // until clearLog empties it.
            logItems.add(0, line);
            logAdapter.notifyDataSetChanged();
        });
    }

    private void clearLog() {
        // Called from a click listener, so it already runs on the UI thread and changes the list
        // directly.
        logItems.clear();
        logAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key delivers repeated key-down events, and each one produces its own KeyDown
        // line.
        logEvent("KeyDown: " + KeyEvent.keyCodeToString(keyCode) + " (code=" + keyCode + ")");
        // Returning the superclass result keeps the default key handling after logging, so logging
        // never consumes the event.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up is logged in the same format, so a press and its release appear as a KeyDown and
        // KeyUp pair with their times.
        logEvent("KeyUp: " + KeyEvent.keyCodeToString(keyCode) + " (code=" + keyCode + ")");
        return super.onKeyUp(keyCode, event);
    }
}
