/*
 * Draws a 25 by 12 pixel progress bar whose filled length follows the recording percentage of the
 * owning action's profile. The percentage is read from RecordingStats on every paint, so
 * repainting is enough to show new progress.
 */
package com.zendeno.frontend.actions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.zendeno.frontend.ui.RecordingStats;

class ProgressBarIcon implements Icon
{
  final RecordingProfileAction action;

  ProgressBarIcon(RecordingProfileAction action)
  {
    this.action = action;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // The fill spans the width minus the two border pixels. For a percent of 50: 0.01 * 23 * 50 =
    // 11.5, which the cast truncates to 11 pixels.
    int fillSize = (int)(0.01D * (getIconWidth() - 2) * RecordingStats.forProfile(action.profile).getPercent());

    g.setColor(UIManager.getColor("ProgressBar.foreground"));
    // The fill starts one pixel in from the left edge, leaving the outline drawn below visible.
    g.fillRect(x + 1, y, fillSize, getIconHeight());
    g.setColor(Color.DARK_GRAY);
    g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
  }

  @Override
  public int getIconWidth()
  {
    return 25;
  }

  @Override
  public int getIconHeight()
  {
    return 12;
  }
}
