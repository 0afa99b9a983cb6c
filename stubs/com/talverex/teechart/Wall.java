// Stand-in for the teechart library's chart wall.
package com.talverex.teechart;

public class Wall extends TextShape {
}
