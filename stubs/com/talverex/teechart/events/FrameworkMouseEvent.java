// Stand-in for the teechart library's mouse event (handed through to the listeners).
package com.talverex.teechart.events;

public class FrameworkMouseEvent {
}
