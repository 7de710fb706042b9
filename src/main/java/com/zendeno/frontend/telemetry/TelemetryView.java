package com.zendeno.frontend.telemetry;

import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.SessionManager;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.views.TriggerListener;
import com.zendeno.frontend.views.ViewGroup;

import java.awt.GridLayout;

import javax.swing.SwingUtilities;

/**
 * The VM telemetry of a live session: heap, threads, loaded classes and garbage collector
 * activity over time. The telemetry is requested periodically while the view is shown.
 */
public class TelemetryView extends BaseView implements ViewEventListener, TriggerListener {
    private TelemetryChart heapChart;
    private TelemetryChart threadChart;
    private TelemetryChart classChart;
    private TelemetryChart gcChart;

    /**
     * Registered for TelemetryData only, so onViewEvent can cast the response to that type.
     */
    public TelemetryView(ViewGroup parent) {
        super(parent);
        setTitle("VM Telemetry");
        SessionManager manager = ((SessionFrame)getFrame()).getAnalysisController();
        manager.addHandler(TelemetryData.class, this);
        manager.addListener(this);
    }

    protected void createComponents() {
        super.createComponents();
        // The divisor 1024 gives the kB of the title; the other charts show plain counts.
        heapChart = new TelemetryChart("Heap (kB)", 1024);
        threadChart = new TelemetryChart("Threads", 1);
        classChart = new TelemetryChart("Classes", 1);
        gcChart = new TelemetryChart("Garbage collector", 1);
    }

    protected void layoutView() {
        super.layoutView();
        // A 2 x 2 grid: heap and threads on the first row, classes and garbage collector on the
        // second.
        getContentPanel().setLayout(new GridLayout(2, 2, 5, 5));
        getContentPanel().add(heapChart);
        getContentPanel().add(threadChart);
        getContentPanel().add(classChart);
        getContentPanel().add(gcChart);
    }

    /**
     * A snapshot with CPU data has no timer that asks for telemetry, so its recorded telemetry is
     * asked for once.
     */
    public void sessionStarted() {
        SessionManager manager = ((SessionFrame)getFrame()).getAnalysisController();
        // The request is made only once the analysis is ready; otherwise nothing is requested
        // here.
        if (manager.isAnalysisReady()) {
            manager.requestTelemetry();
        }
    }

    public boolean isTriggeredBy(String group) {
        // Periodic requests are made only for the "threads" group, and only while the view is
        // visible.
        return group.equals("telemetry") && isShowing();
    }

    /**
     * Telemetry arrives off the event thread.
     */
    public void onViewEvent(ViewEvent event) {
        // The charts are Swing components, so the update is handed to the event thread.
        SwingUtilities.invokeLater(new TelemetryUpdateTask(this, (TelemetryData)event.getResponse()));
    }

    void showTelemetry(TelemetryData data) {
        heapChart.setSeries(data.getHeapSeries());
        threadChart.setSeries(data.getThreadSeries());
        classChart.setSeries(data.getClassSeries());
        gcChart.setSeries(data.getGcSeries());
    }

    /**
     * Clearing the series empties every chart; setSeries also repaints.
     */
    public void reset() {
        TelemetryChart[] charts = getCharts();
        for (int i = 0; i < charts.length; i++) {
            charts[i].setSeries(null);
        }
    }

    /**
     * The charts, in the order heap, threads, classes, garbage collector.
     */
    public TelemetryChart[] getCharts() {
        // A new array on each call. Its entries are null until createComponents has run.
        return new TelemetryChart[] {heapChart, threadChart, classChart, gcChart};
    }
}
