// Stand-in for PageIndicatorView's Orientation (com.rd.draw.data), which no registry here serves.
package com.rd.draw.data

enum class Orientation { HORIZONTAL, VERTICAL }
