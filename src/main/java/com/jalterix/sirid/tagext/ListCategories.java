/*
 * JSP body tag that lists bug, task or work categories, sorted by name, for an optional project.
 * The tag option chooses the kind of category. The project comes from the projectid attribute, or
 * else from the projectid request parameter, and -1 stands for no project. doStartTag fetches
 * project categories, global categories or both merged, sorts them with sortCategories and
 * publishes the first entry through setLoopAttributes. getData returns the categories array.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Typedsetting;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListCategories extends BasicBodyTagSupport {

    private Typedsetting[] categories = null;

    /**
     * Project to list for; null or -1 means the request parameter decides.
     */
    public Integer projectid = null;

    public void setProjectid(Integer projectid) {
        this.projectid = projectid;
    }

    public Integer getProjectid() {
        return projectid;
    }

    protected Object[] getData() {
        return categories;
    }
    
    protected void setLoopAttributes() {
        // With no categories, id -1 and an empty name are published.
        if (categories == null || categories.length == 0) {
            pageContext.setAttribute("categoryid",new Integer(-1));
            
            pageContext.setAttribute("categoryname","");
            return;
        }
        
        // An exception while reading the current category is swallowed, so the attributes keep
        // their previous values.
        try {
            pageContext.setAttribute
                ("categoryid",categories[index].getId());
            
            pageContext.setAttribute
                ("categoryname",categories[index].getName());
        } catch (Exception e) {
        }
    }

    public int doStartTag() throws JspTagException {
        Integer projectid = getProjectid();

        if (projectid == null) {
            // Null is turned into -1, so the later checks only have to test for -1.
            projectid= new Integer(-1);
        }

        if (projectid.intValue() == -1) {
            // Look in request; 0 means no project
            try {
                projectid = 
                    new Integer(pageContext.getRequest().getParameter("projectid"));
                if (projectid.intValue() == 0) {
                    projectid = new Integer(-1);
                }
            } catch (Exception e) {
            }
        }
            
        try {
            DbApi api = getDbApi();
            
            // The option names the kind of category and is matched regardless of case. A null
            // option throws on equalsIgnoreCase and ends in the catch below, and an option that
            // matches no branch fetches nothing.
            String type = getOption();

            if (type.equalsIgnoreCase("projectbug")) {
                // projectbug gives only the project's own categories when a project is known, and
                // otherwise the global list.
                if (projectid.intValue() != -1) {
                    categories= api.getBugCategories(projectid);
                } else {
                    categories= api.getBugCategories();
                }
            } else if (type.equalsIgnoreCase("projecttask")) {
                // projecttask follows the same rule as projectbug, using task categories.
                if (projectid.intValue() != -1) {
                    categories= api.getTaskCategories(projectid);
                } else {
                    categories= api.getTaskCategories();
                }
            } else if (type.equalsIgnoreCase("bug")) {
                // The categories are based on both the built in list
                // of global categories and any project categories.
                Typedsetting[] projectcategories = null;
                boolean omitglobalcategories = false;
                if (projectid.intValue() != -1) {
                    projectcategories= api.getBugCategories(projectid);
                    String os = 
                        api.getProjectSetting(projectid,
                                              "omitglobalcategories");
                    // Only the exact setting value 1 turns omitglobalcategories on; any other
                    // value, or none, keeps the global categories.
                    if (os != null && os.equals("1")) {
                        omitglobalcategories = true;
                    }
                }
                if (omitglobalcategories) {
                    // With the setting on, only the project categories are used; these may be null
                    // or empty, and then the body is skipped.
                    categories = projectcategories;
                } else {
                    // Without project categories, the global list is used as is and no copy is
                    // made.
                    if (projectcategories == null || 
                        projectcategories.length == 0) {
                        categories= api.getBugCategories();
                    } else {
                        Typedsetting[] globalcategories = 
                            api.getBugCategories();
                        // For example, 3 global and 2 project categories give an array of 5, with
                        // the globals at 0 to 2 and the project entries at 3 and 4. Names that
                        // occur in both lists are kept twice, and sortCategories later reorders
                        // everything by name.
                        categories = 
                            new Typedsetting[globalcategories.length + 
                                            projectcategories.length];
                        for (int i = 0; i < globalcategories.length; i++) {
                            categories[i] = globalcategories[i];
                        }
                        for (int i = 0; i < projectcategories.length; i++) {
                            categories[i + 
                                      globalcategories.length] = 
                                projectcategories[i];
                        }
                    }
                }

            } else if (type.equalsIgnoreCase("task")) {
                // Same merge as the bug case, using task categories and the same
                // omitglobalcategories setting.
                Typedsetting[] projectcategories = null;
                boolean omitglobalcategories = false;
                if (projectid.intValue() != -1) {
                    projectcategories= api.getTaskCategories(projectid);
                    String os = 
                        api.getProjectSetting(projectid,"omitglobalcategories");
                    if (os != null && os.equals("1")) {
                        omitglobalcategories = true;
                    }
                }
                if (omitglobalcategories) {
                    categories = projectcategories;
                } else {
                    if (projectcategories == null || 
                        projectcategories.length == 0) {
                        categories= api.getTaskCategories();
                    } else {
                        Typedsetting[] globalcategories = 
                            api.getTaskCategories();
                        categories = 
                            new Typedsetting[globalcategories.length + 
                                            projectcategories.length];
                        for (int i = 0; i < globalcategories.length; i++) {
                            categories[i] = globalcategories[i];
                        }
                        for (int i = 0; i < projectcategories.length; i++) {
                            categories[i + 
                                      globalcategories.length] = 
                                projectcategories[i];
                        }
                    }
                }

            } else if (type.equalsIgnoreCase("work")) {
                // Work categories come only from the global list; the project id is not used.
                categories= api.getWorkCategories();
            }

            sortCategories();
            
            // Runs inside the try, so when a lookup throws, no loop attributes are set here.
            setLoopAttributes();
            
            removeApi(api);
            
        } catch (Exception e) {
            // The failure is logged to standard error, and the return value then depends on
            // whatever categories holds.
            System.err.println
                ("Exception while retrieving categories: " + 
                 e.getMessage());
        }

        if (categories == null || categories.length == 0) {
            return SKIP_BODY;
        } else {
            return EVAL_BODY_TAG;
        }
    }
    
    /**
     * Sort the categories by name 
     */
    public void sortCategories() {
        try {
            // Null, empty or single-element arrays are left as they are.
            if (categories == null || categories.length <= 1) {
                // Nothing to do
                return;
            }
            Vector vals= new Vector(categories.length);
            for (int i= 0; i < categories.length; i++) {
                String name = categories[i].getName();
                // Each category is wrapped with its name as the sort key.
                EBHolder node= new EBHolder(name,categories[i]);
                vals.add(node);
            }
            Collections.sort(vals);
            // Categories are copied back only after the sort returns, so an exception leaves the
            // original order.
            for (int i= 0; i < categories.length; i++) {
                Object obj;
                obj= ((EBHolder)vals.elementAt(i)).getObject();
                categories[i]= (Typedsetting)obj;
            }
        } catch (Exception e) {
            // Sorting should fail silently
        }
    }




} // end class ListCategories
