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

/**
 * Each startInit call starts a new thread named "InitializeThread". It runs every initialization
 * step once and then ends.
 */
public class InitializeThread extends Thread {

    public InitializeThread() {
        super("InitializeThread");
    }

    /**
     * Launch a Thread to initialize dependency
     */
    public static void startInit() {
        new InitializeThread().start();
    }

    @Override
    public void run() {
        runInitSteps();
    }

    private void runInitSteps() {
        // The steps run one after another on this thread. An uncaught exception in any step ends
        // the thread and skips all later steps.
        ModuleInitializer.init();

        initServices();

        createDirectories();

        // Reads FuApplication.instance, which is non-null only after FuApplication.onCreate has
        // started.
        EffectInitializer.init(FuApplication.instance);

        registerEventListener();

        initAppComponents();

        initStatistics();

        StartCountState.getInstance().recordStartCount();
    }

    private void initServices() {
        DataModule.instance.init();
    }

    private void createDirectories() {
        StringUtils.mkdirs(CommonConstants.DIR_1);
        StringUtils.mkdirs(CommonConstants.DIR_2);
        StringUtils.mkdirs(CommonConstants.DIR_3);
        StringUtils.mkdirs(CommonConstants.DIR_4);
        StringUtils.mkdirs(CommonConstants.DIR_5);
        StringUtils.mkdirs(CommonConstants.DIR_6);
        StringUtils.mkdirs(CommonConstants.DIR_7);
        StringUtils.mkdirs(CommonConstants.DIR_8);
        StringUtils.mkdirs(CommonConstants.RESOURCE_DIR);
        StringUtils.mkdirs(CommonConstants.DIR_9);
        StringUtils.mkdirs(CommonConstants.DIR_10);
        StringUtils.mkdirs(CommonConstants.DIR_11);
        StringUtils.mkdirs(CommonConstants.DIR_12);
        StringUtils.mkdirs(CommonConstants.DIR_13);
        StringUtils.mkdirs(CommonConstants.DIR_14);
        StringUtils.mkdirs(CommonConstants.DIR_15);
        StringUtils.mkdirs(CommonConstants.DIR_16);
        StringUtils.mkdirs(CommonConstants.DIR_17);
        StringUtils.mkdirs(FileUtil.getTempDir());
    }

    private void registerEventListener() {
        // Built from the application context, so it needs FuApplication.instance to be set
        // already.
        MonitorReporter eventReporter = MonitorReporter.create(FuApplication.getContext());
        Monitor.getInstance().setListener(eventReporter);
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
