/*
 * Turns mouse activity over a rectangular area into pointer events scaled to a real resolution,
 * passed to a PointerListener as move, press and release with coordinates. In mouse mode every
 * move and button is reported. In touch mode only the first button counts, and moves are reported
 * only while that button is down, tracked by drag. Coordinates go through updatePointer, which
 * scales and clamps them into x and y before each listener call; with no listener nothing is
 * reported and x and y keep their old values.
 */
package com.fenreren.duik.widgets;

import com.fenreren.duik.widgets.extensions.inputs.ListenerFactory;
import com.fenreren.microej.frontpanel.input.listener.PointerListener;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Mouse;

@FrontPanelVisualClass(
  alias = "pointer",
  properties = {
    @FrontPanelVisualClassProperty(name="id"), @FrontPanelVisualClassProperty(name="x"),
    @FrontPanelVisualClassProperty(name="y"), @FrontPanelVisualClassProperty(name="width"),
    @FrontPanelVisualClassProperty(name="height"),
    @FrontPanelVisualClassProperty(name="realWidth", isOptional=true),
    @FrontPanelVisualClassProperty(name="realHeight", isOptional=true),
    @FrontPanelVisualClassProperty(name="touch", isOptional=true),
    @FrontPanelVisualClassProperty(name="listenerClass", isOptional=true)})
public class Pointer extends WidgetWithListener {
  
  private PointerListener listener;
  
  private boolean touch = false;
  private boolean drag = false;
  
  private int x = 0;
  private int y = 0;
  
  // 0 means unset; postInitialize then uses the widget size, so coordinates map one to one.
  private int realWidth = 0;
  private int realHeight = 0;
  
  public void postInitialize() {
    super.postInitialize();
    
    if (realWidth == 0) {
      realWidth = getWidth();
    }
    if (realHeight == 0) {
      realHeight = getHeight();
    }
    setSkin(null);
  }
  
  public void configureUserExtensions() {
    super.configureUserExtensions();
    listener = ListenerFactory.instance().pointerListenerFor(getListenerClassName());
  }
        
  public String defaultEventGeneratorName() {
    return "TOUCH";
  }
  
  public Class<?> listenerInterface() {
    return PointerListener.class;
  }
  
  public void setRealWidth(int realWidth) {
    this.realWidth = realWidth;
  }
  
  public void setRealHeight(int realHeight) {
    this.realHeight = realHeight;
  }
  
  public void setTouch(boolean touch) {
    this.touch = touch;
  }
  
  // Entering and leaving go through mouseMoved, so they follow the same touch rule and report a
  // move.
  public void mouseEntered(Mouse mouse) {
    mouseMoved(mouse);
  }

  public void mouseExited(Mouse mouse) {
    mouseMoved(mouse);
  }

  public  void mouseMoved(Mouse mouse) {
    if (!touch) {
      mouseMove(mouse);
    }
  }

  public void mouseDragged(Mouse mouse) {
    // In touch mode, drags count only after an accepted press has set drag.
    if (!touch || drag) {
      mouseMove(mouse);
    }
  }

  public void mousePressed (Mouse mouse, int buttonIndex) {
    int button = getButton(buttonIndex);
    // getButton turns the 1-based mouse index into a 0-based button, so in touch mode only index 1
    // is accepted. drag is set even when no listener is present.
    if (!touch || button == 0) {
      mousePress(mouse, button);
      drag = true;
    }
  }

  public void mouseReleased(Mouse mouse, int buttonIndex) {
    int button = getButton(buttonIndex);
    if (!touch || button == 0) {
      mouseRelease(mouse, button);
      drag = false;
    }
  }
  
  /**
   * Updates the x and y to mouse position coordinates (using realWidth and
   * realHeight to ajust)
   * @param mouse
   */
  public void updatePointer(Mouse mouse) {
    // Scales by real size over widget size, truncating. For example, 50 px into a 200 px widget
    // with realWidth 400 gives 100. The result is clamped to 0 through realWidth - 1 inclusive.
    int px = (mouse.getX() - getAbsoluteX()) * realWidth / getWidth();
    int py = (mouse.getY() - getAbsoluteY()) * realHeight / getHeight();
    if (px<0) {
      px = 0;
    } else if (px >= realWidth) {
      px = realWidth - 1;
    }
    if (py<0) {
      py = 0;
    } else if (py >= realHeight) {
      py = realHeight - 1;
    }
    this.x = px;
    this.y = py;
  }
  
  // Converts from 1-based to 0-based; being protected, the mapping can be overridden by
  // subclasses.
  protected int getButton(int buttonIndex) {
    return buttonIndex - 1;
  }
  
  // Updates x and y only when there is a listener to receive them.
  private void mouseMove(Mouse mouse) {
    if (listener != null) {
      updatePointer(mouse);
      listener.move(x, y);
    }
  }
  
  private void mousePress(Mouse mouse, int button) {
    if (listener != null) {
      updatePointer(mouse);
      listener.press(button, x, y);
    }
  }
    
  private void mouseRelease(Mouse mouse, int button) {
    if (listener != null) {
      updatePointer(mouse);
      listener.release(button, x, y);
    }
  }
  
}
