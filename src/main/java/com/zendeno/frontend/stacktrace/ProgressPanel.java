/*
 * White panel that shows a clock icon, a ProgressIndicator, an optional Skip button and an
 * optional wrapping message below them. Callers drive it through getProgressBar, setSkipVisible
 * and setMessage, and both the button and the message start hidden. setSkipAction stores a
 * Runnable in a package-visible field, and the button's SkipActionListener gets this panel so it
 * can reach that field.
 */
package com.zendeno.frontend.stacktrace;

import com.welneria.framework.gui.ProgressIndicator;
import com.welneria.framework.gui.WrappingLabel;
import com.zendeno.frontend.Dialogs;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProgressPanel extends JPanel
{
  // Globals

  private static final Icon timeIcon = Dialogs.loadIcon( "gear_time_32.png" );


  // Fields

  private ProgressIndicator progressBar;
  private JButton skipButton;
  Runnable skipAction;
  private WrappingLabel messageLabel;


  // Constructor

  public ProgressPanel()
  {
    buildControls();
    layoutControls();
  }


  // Getters and setters

  public ProgressIndicator getProgressBar()
  {
    return progressBar;
  }


  public void setSkipAction( Runnable skipAction )
  {
    this.skipAction = skipAction;
  }


  // Private methods

  private void buildControls()
  {
    progressBar = new ProgressIndicator( false );
    progressBar.setBackground( Color.WHITE );

    skipButton = new JButton( "Skip" );
    skipButton.setVisible( false );
    skipButton.addActionListener( new SkipActionListener( this ));

    messageLabel = new WrappingLabel( " " );
    messageLabel.setVisible( false );
  }


  private void layoutControls()
  {
    setBackground( Color.WHITE );

    // The three columns hold the icon, the progress bar and the Skip button, with a 10 pixel gap
    // after the icon; the first row centres its cells vertically.
    setLayout( new MigLayout( "insets 5", "[]10[][]", "[align 50%][]" ) );

    add( new JLabel( timeIcon ) );
    add( progressBar );
    add( skipButton, "aligny bottom" );

    // skip leaves the icon cell empty, so the message starts on a new row under the progress bar.
    add( messageLabel, "newline, growx, w 100, skip" );
  }


  public void setSkipVisible( boolean skipVisible )
  {
    skipButton.setVisible( skipVisible );
  }


  public void setMessage( String message )
  {
    // null only hides the label; the previous text stays in it.
    if( message == null ) {
      messageLabel.setVisible( false );
    }
    else {
      messageLabel.setVisible( true );
      messageLabel.setText( message );
    }
  }


}
