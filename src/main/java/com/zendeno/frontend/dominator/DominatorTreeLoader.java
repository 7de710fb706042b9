/*
 * Drives the dominator view's object-set tree. The lookups the base class would do for references,
 * limits and path-to-root are either disabled or handed to DominatorTreeView. findPathToRoot sends
 * a dominated-successors request and blocks its caller until onViewEvent has counted a matching
 * response. The two long counters form a ticket scheme, and both are guarded by one lock.
 */
package com.zendeno.frontend.dominator;

import com.zendeno.core.comm.response.DominatedSuccessorsResponse;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.frontend.heapwalker.references.ReferenceTable;
import com.zendeno.frontend.objectset.tree.ObjectSetTreeModel;
import com.zendeno.frontend.objectset.tree.ObjectSetView;

import java.util.Collection;

/**
 * Tree model for the dominator view. It registers for DominatedSuccessorsResponse at construction so that
 * those responses reach handleResponse.
 */
public class DominatorTreeLoader extends ObjectSetTreeModel 
{
  /**
   * Guards requestsSent and responsesReceived. It is also the monitor that findPathToRoot waits on
   * and that onViewEvent notifies.
   */
  private final Object lock = new Object ();
  private long requestsSent;
  private long responsesReceived;

  public DominatorTreeLoader (DominatorTreeView view) 
  {
    super (view);
    getContext ().getSessionManager ().addHandler (DominatedSuccessorsResponse.class, this);
  }

  /**
   * Returns the constructor's view, cast back to DominatorTreeView. getView and
   * addObjectReferences both go through it.
   */
  protected DominatorTreeView findPathOnEdt ()
  {
    return (DominatorTreeView)super.getView ();
  }

  @Override
  protected boolean isLimited() 
  {
    return true;
  }
  
  @Override
  protected boolean isRetainedMode() 
  {
    return false;
  }

  @Override
  public ReferenceTable createReferenceTable() 
  {
    return ReferenceTable.BIGGEST_OBJECTS;
  }

  // no-op
  @Override
  protected void showPathToRoot() {
  }

  // no-op
  @Override
  protected void addCollectionReferences(ReferenceChain objects, HeapObject parent)
  {
  }

  // no-op
  @Override
  protected void addReferenceCollection(Collection objects, HeapObject parent)
  {
  }

  /**
   * Returns a limit of 0, and setReferenceLimit ignores its value, so the limit can never change.
   */
  @Override
  protected int getReferenceLimit () 
  {
    return 0;
  }

  @Override
  protected void setReferenceLimit (int referenceLimit)
  {
  }

  /**
   * Hands the reference additions to the view instead of the base model.
   */
  @Override
  protected void addObjectReferences(HeapReference root, HeapObject odp)
  {
    findPathOnEdt ().addObjectReferences (root, odp);
  }

  // sends the request and blocks until handleResponse has received the answer
  public void findPathToRoot (HeapObject odp)
  {
    synchronized (lock){
      // The ticket is taken and the request is sent while the lock is held, so tickets follow the
      // order in which requests are sent. The nth response releases the caller holding ticket n.
      long ticket = ++requestsSent;
      getContext().getSessionManager ().sendDominatedSuccessors (odp.getId ());
      try {
	// wait releases the lock, which lets onViewEvent take it, increment the counter and notify.
	// The loop re-checks the counter after every wake-up.
	while (responsesReceived < ticket)
	  lock.wait ();
      } 
      catch (InterruptedException e) {
      }
    }
  }

  @Override
  public void onViewEvent (ViewEvent ev)
  {
    // Only exact DominatedSuccessorsResponse instances are handled here; every other event goes to
    // the superclass.
    if (ev.getResponse ().getClass () == DominatedSuccessorsResponse.class) {
      DominatedSuccessorsResponse response = (DominatedSuccessorsResponse)ev.getResponse ();
      findPathOnEdt ().handleResponse (response);
      // The view has already handled the response before the count rises, so a woken
      // findPathToRoot caller sees the handled data.
      synchronized (lock) {
	responsesReceived++;
	lock.notifyAll ();
      }
      // Errors are shown after the waiter has been released, so an error response also unblocks
      // findPathToRoot.
      if (response.isError ())
	getSession ().showError (response,
				   "Error finding dominated successors");
    }
    else
      super.onViewEvent (ev);
  }


    @Override
    protected ObjectSetView getView() {
        return findPathOnEdt();
    }
}
