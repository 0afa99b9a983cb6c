// Stand-in for the teechart library's mouse cursor (handed through Tool.mouseEvent).
package com.talverex.teechart;

public class Cursor {
}
