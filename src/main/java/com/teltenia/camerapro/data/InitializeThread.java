/*
 * Background thread that runs app startup steps in a fixed order: module init, data services,
 * storage directories, effects, event listeners, app components and device compatibility. It
 * records a start count at the end. It is started from the main process's application onCreate, so
 * these steps overlap with the rest of startup. An unchecked exception from any step ends run and
 * skips the steps after it.
 */
package com.teltenia.camerapro.data;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.effect.EffectInitializer;
import com.lemon.faceu.monitor.Monitor;
import com.lemon.faceu.monitor.MonitorReporter;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.common.event.ChatEvent;
import com.lemon.faceu.sdk.event.EventBus;
import com.teltenia.camerapro.basic.filter.settings.StartCountState;
import com.teltenia.camerapro.booter.BooterReceiver;
import com.teltenia.camerapro.effect2.EffectSubCore;

public class InitializeThread extends Thread {

    public InitializeThread() {
        super("InitializeThread");
    }

    /**
     * Launch a Thread to initialize dependency
     */
    public static void startInit() {
        // Each call creates and starts a new thread; nothing prevents a second call from running
        // every step again.
        new InitializeThread().start();
    }

    @Override
    public void run() {
        runInitSteps();
    }

    private void runInitSteps() {
        ModuleInitializer.init();

        initServices();

        createDirectories();

        // Relies on FuApplication.instance, which onCreate sets before this thread is started.
        EffectInitializer.init(FuApplication.instance);

        registerEventListener();

        initAppComponents();

        initStatistics();

        // Runs last, only after every earlier step has returned.
        StartCountState.getInstance().recordStartCount();
    }

    private void initServices() {
        DataModule.instance.init();
    }

    private void createDirectories() {
        StringUtils.mkdirs(CommonConstants.IMAGE_DIR);
        StringUtils.mkdirs(CommonConstants.RECORD_DIR);
        StringUtils.mkdirs(CommonConstants.AUDIO_DIR);
        StringUtils.mkdirs(CommonConstants.THUMB_DIR);
        StringUtils.mkdirs(CommonConstants.STICKER_DIR);
        StringUtils.mkdirs(CommonConstants.FILTER_DIR);
        StringUtils.mkdirs(CommonConstants.BEAUTY_DIR);
        StringUtils.mkdirs(CommonConstants.STYLE_DIR);
        StringUtils.mkdirs(CommonConstants.RESOURCE_DIR);
        StringUtils.mkdirs(CommonConstants.MUSIC_DIR);
        StringUtils.mkdirs(CommonConstants.SHARE_DIR);
        StringUtils.mkdirs(CommonConstants.UPGRADE_APK_DIR);
        StringUtils.mkdirs(CommonConstants.DEFAULT_CROP_FOLDER);
        StringUtils.mkdirs(CommonConstants.WATERMARK_DIR);
        StringUtils.mkdirs(CommonConstants.FONT_DIR);
        StringUtils.mkdirs(CommonConstants.MODEL_DIR);
        StringUtils.mkdirs(CommonConstants.CACHE_DIR);
        StringUtils.mkdirs(CommonConstants.LOG_DIR);
        StringUtils.mkdirs(FileUtil.getTempDir());
    }

    private void registerEventListener() {
        MonitorReporter eventReporter = MonitorReporter.create(FuApplication.getContext());
        Monitor.getInstance().setListener(eventReporter);
        // Chat events are routed to MessageEventHandler, keyed by the id taken from a fresh
        // ChatEvent instance.
        EventBus.getInstance().register(new ChatEvent().getId(), new MessageEventHandler());
    }

    private void initAppComponents() {
        EffectSubCore.Companion.create().init();
        BooterReceiver.AlarmReceiver.installAlarm(FuApplication.getContext());
    }

    private void initStatistics() {
        DeviceCompat.init();
    }
}
