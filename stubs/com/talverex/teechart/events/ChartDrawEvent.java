// Stand-in for the teechart library's chart drawing event (handed to Tool.chartEvent).
package com.talverex.teechart.events;

public class ChartDrawEvent {
}
