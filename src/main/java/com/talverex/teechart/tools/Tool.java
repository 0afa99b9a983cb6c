/*
 * Base type for chart tools: it ties a tool to one chart's tool list and keeps a listener list for
 * tool events. Constructing with a chart, or calling setChart, moves the tool between charts' tool
 * lists and rebinds its pen and brush. Each fire method walks the listener array in pairs of class
 * and listener, from the end back to the start. This means the most recently added listener is
 * notified first. getFirstLastSeries is a static helper that clamps a series' visible index range.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.DragListener;
import com.talverex.teechart.events.EventListenerList;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.MouseMoveListener;
import com.talverex.teechart.events.SizeListener;
import com.talverex.teechart.events.ToolMouseListener;
import com.talverex.teechart.events.Utils;
import com.talverex.teechart.styles.ISeries;

import java.net.URL;
import java.util.EventListener;

/**
 * Base class for built-in TChart tools.
 */
public class Tool extends TeeBase {

    // Clamps the visible index range of the series to its valid point range
    static GetFirstLast getFirstLastSeries(ISeries aSeries) {
        // For 10 points with first visible -1 and last visible 12, this yields min 0, max 9 and
        // result true. With zero points, max becomes -1 and result is false.
        GetFirstLast gl = new GetFirstLast();

        gl.min = aSeries.getFirstVisible();

        if (gl.min < 0) {
            gl.min = 0;
        }

        gl.max = aSeries.getLastVisible();

        // A negative last-visible index is treated as "to the end" rather than as empty.
        if (gl.max < 0) {
            gl.max = aSeries.getCount() - 1;
        } else if (gl.max >= aSeries.getCount()) {
            gl.max = aSeries.getCount() - 1;
        }

        gl.result = aSeries.getCount() > 0 && gl.min <= aSeries.getCount() && gl.max <= aSeries.getCount();
        return gl;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Builds a tool with no chart, so it joins no tool list until setChart is called.
     */
    protected Tool() {
        this((IBaseChart) null);
    }

    protected Tool(IBaseChart aOwner) {
        super(aOwner);

        // The tool adds itself to the owning chart's tools, so callers must not add it again.
        if (chart != null) {
            chart.getTools().add(this);
        }

        // Creates the listener list here, so the add and remove methods work as soon as
        // construction finishes.
        readResolve();
    }

    /**
     * The listener list is transient, so this gives every new or restored tool a fresh, empty
     * list. Listeners are never carried across serialization.
     */
    protected Object readResolve() {
        listenerList = new EventListenerList();
        return this;
    }

    /**
     * Subclasses supply the text through getDescription; this base class returns an empty string.
     */
    public String toString() {
        return getDescription();
    }

    /**
     * Holds alternating entries of listener class and listener instance, which is the layout the
     * fire loops index by steps of two.
     */
    protected transient EventListenerList listenerList;

    public void addMouseMotionListener(MouseMoveListener l) {
        listenerList.add(MouseMoveListener.class, l);
    }

    public void removeMouseMotionListener(MouseMoveListener l) {
        listenerList.remove(MouseMoveListener.class, l);
    }

    public static interface ToolListener extends EventListener {

        public void toolActiveChanged();
    }

    public void addToolListener(ToolListener listener) {
        listenerList.add(ToolListener.class, listener);
    }

    public void removeToolListener(ToolListener listener) {
        listenerList.remove(ToolListener.class, listener);
    }

    protected void fireMouse(FrameworkMouseEvent event) {
        Utils.handleMouseEvents(listenerList.getListenerList(), event);
    }

    protected void fireChanged(ChangeEvent event) {
        Object[] listeners = listenerList.getListenerList();
        // Matches entries whose registered class ChangeListener can be assigned to. This includes
        // ChangeListener itself, not only exact matches.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (((Class)listeners[i]).isAssignableFrom(ChangeListener.class)) {
                ((ChangeListener)listeners[i + 1]).stateChanged(event);
            }
        }
    }

    protected void fireClicked(FrameworkMouseEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ToolMouseListener.class) {
                ((ToolMouseListener)listeners[i + 1]).toolClicked(event);
            }
        }
    }

    protected void fireDragged(ChangeEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DragListener.class) {
                ((DragListener)listeners[i + 1]).dragFinished(event);
            }
        }
    }

    protected void fireDragging(ChangeEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DragListener.class) {
                ((DragListener)listeners[i + 1]).dragMoving(event);
            }
        }
    }

    protected void fireResized(ChangeEvent event) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeListener.class) {
                ((SizeListener)listeners[i + 1]).sizeChanged(event);
            }
        }
    }

    protected void fireActiveChanged(ChangeEvent aEvent) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ToolListener.class) {
                ((ToolListener)listeners[i + 1]).toolActiveChanged();
            }
        }
    }

    /**
     * Static, so one value is shared by every tool.
     */
    public static int clickTolerance = 3;

    protected ChartPen pPen = null;

    protected ChartBrush bBrush = null;

    private boolean active = true;

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public void setActive(boolean value) {
        active = setBooleanProperty(active, value);
        fireActiveChanged(new ChangeEvent(this));
    }

    public boolean getActive() {
        return active;
    }

    public void setChart(IBaseChart aChart) {
        // Assigning the chart the tool already has does nothing at all, including no invalidate.
        if (chart != aChart) {
            if (chart != null) {
                // The tool is removed from the old chart's list before the base class switches the
                // chart reference.
                chart.getTools().remove(this);
            }

            super.setChart(aChart);

            if (chart != null) {
                // When InternalUse is set, the tool is not added to the new chart's list here.
                if (!InternalUse) {
                    chart.getTools().internalAdd(this);
                }
            }

            // Pen and brush are rebound only if a subclass created them; both start as null.
            if (pPen != null) {
                pPen.setChart(chart);
            }

            if (bBrush != null) {
                bBrush.setChart(chart);
            }

            if (chart != null) {
                chart.invalidate();
            }
        }
    }

    /**
     * The base behavior notifies mouse listeners and returns the cursor it was given, unchanged.
     */
    public Cursor mouseEvent(FrameworkMouseEvent event, Cursor cursor) {
        fireMouse(event);
        return cursor;
    }

    /**
     * Detaching from the chart removes the tool from its list and unbinds the pen and brush.
     */
    public void dispose() {
        setChart(null);
    }

    public URL getBitmapEditor() {
        // Lookup goes through Tool.class, so subclasses in other packages still resolve icons next
        // to this class. For example, a class whose simple name is Foo maps to icons/Foo.gif.
        Class toolClass = Tool.class;
        String className = getClass().getName();
        int point = className.lastIndexOf('.');

        return toolClass.getResource("icons/" + className.substring(point + 1) + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Does nothing here, so a tool that ignores chart drawing needs no override.
     */
    public void chartEvent(ChartDrawEvent chartEvent) {
    }

    public String getDescription() {
        return ""; //$NON-NLS-1$
    }

    public String getSummary() {
        return ""; //$NON-NLS-1$
    }
}
