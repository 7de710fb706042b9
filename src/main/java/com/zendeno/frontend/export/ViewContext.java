package com.zendeno.frontend.export;

import com.zendeno.frontend.context.FrontendContext;

/**
 * Where a view lives: the view group that creates it, and through it the session window. The main
 * panel also hands out the definition of a named view as this type.
 */
public interface ViewContext {

   /**
    * The session window the views of this context belong to.
    */
   FrontendContext getFrame();
}
