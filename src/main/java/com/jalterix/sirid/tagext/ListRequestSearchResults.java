package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.util.NethraHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Finds all the feature requests matching the search parameters and
 * displays them as a list.
 */

public class ListRequestSearchResults extends BasicBodyTagSupport {
	/** This contains all the requests in this tag. */
	private Featurerequest[] requests = null;

	/** Contains the project names of all the requests in sorted order. */
	private String[] projectnames = null;

	/** Number of millis to offset the dates by this timezone. */
	private int offsetMillis = 0;

	/** Format of dates to use. */
	private String dateFormat = "";

	/** Language to use when displaying text. */
	private Integer userLanguage = null;

	protected Object[] getData() {
		return (Object[]) requests;
	}

	/** The attributes of an empty list, or of a row that could not be read. */
	private void setEmptyAttributes() {
		pageContext.setAttribute("requestid", new Integer(-1));
		pageContext.setAttribute("requestreporterid", new Integer(-1));
		pageContext.setAttribute("requestprojectname", "");
		pageContext.setAttribute("requesttitle", "");
		pageContext.setAttribute("requestadddate", "");
		pageContext.setAttribute("requestsortableadddate", "");
		pageContext.setAttribute("requeststatus", new Integer(-1));
		pageContext.setAttribute("requeststatustext", "");
	}

	protected void setLoopAttributes() {
		// With no results the body still gets every variable: noresults is true, ids and status
		// are -1 and strings are empty.
		if (requests == null || requests.length == 0) {
			pageContext.setAttribute("noresults", new Boolean(true));
			setEmptyAttributes();

			return;
		}

		// Any exception here is swallowed and this row's attributes fall back to the empty values.
		try {
			pageContext.setAttribute("noresults", new Boolean(false));
			pageContext.setAttribute("requestid", requests[index].getId());
			pageContext.setAttribute("requestreporterid",
					requests[index].getUserid());
			pageContext.setAttribute("requestprojectname", projectnames[index]);
			pageContext.setAttribute("requesttitle", requests[index].getTitle());

			String date = requests[index].getAdddate();
			pageContext.setAttribute(
					"requestadddate",
					NethraHelper.adjustTime(date, dateFormat, offsetMillis,
							false));
			// This second form of the add date is meant for ordering, while requestadddate is for
			// display.
			pageContext.setAttribute("requestsortableadddate",
					NethraHelper.dateToYyyyMmDd(date, true));

			Integer status = requests[index].getStatus();
			pageContext.setAttribute("requeststatus", status);
			String text = NethraHelper.featureRequestStatusToText(status,
					userLanguage);
			pageContext.setAttribute("requeststatustext", text);
		} catch (Exception e) {
			setEmptyAttributes();
		} // Something's missing. Wonder what will happen?
	}

	/**
	 * Helper method to retrieve an Integer parameter from the pagecontext.
	 * 
	 * @param key
	 *            The key to search for.
	 * 
	 * @return The integer value retrieved. If something went wrong, null is
	 *         returned.
	 */

	private Integer getInteger(String key) {
		try {
			// A missing or non-numeric parameter gives null, and a null criterion is simply not
			// applied.
			return new Integer(pageContext.getRequest().getParameter(key));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks that the text parses as MM/dd/yyyy, then moves the year to the front to give
	 * yyyy/MM/dd. Plain string comparison then follows date order. The cut at length - 5 drops the
	 * "/yyyy" suffix. A failed parse returns null, which means no bound.
	 */
	private String verifyDateFormat(String d) {
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		try {
			df.parse(d);

			return d.substring(d.length() - 4)
					+ "/" + d.substring(0, d.length() - 5);
		} catch (Exception e) {
			return null;
		}
	}

	public int doStartTag() throws JspTagException {
		DbApi api = null;
		requests = null;

		Integer userid = getCurrentUserId();
		Integer requestid = getInteger("requestid");
		Integer projectid = getInteger("projectid");
		Integer status = getInteger("requeststatus");
		Integer reporter = getInteger("addedby");
		Integer responsible = getInteger("responsible");
		String startadddate = pageContext.getRequest().getParameter(
				"requeststartdate");
		String endadddate = pageContext.getRequest().getParameter(
				"requestenddate");
		String search = pageContext.getRequest().getParameter("requesttext");

		// The text is lowercased once here, and titles, descriptions and comments are lowercased
		// before matching, so the search ignores case.
		if (search != null && search.length() > 0)
			search = search.toLowerCase();

		userLanguage = getUserLanguage();

		try {
			api = getDbApi();
			dateFormat = api.getSetting("dateformat");

			startadddate = NethraHelper.checkDateFormat(startadddate,
					dateFormat, userLanguage);
			endadddate = NethraHelper
					.checkDateFormat(endadddate, dateFormat, userLanguage);

			// An "error:" result or an empty string means that end of the date range is left open.
			if (startadddate.startsWith("error:") || startadddate.length() == 0)
				startadddate = null;
			else
				startadddate = verifyDateFormat(startadddate);

			if (endadddate.startsWith("error:") || endadddate.length() == 0)
				endadddate = null;
			else
				endadddate = verifyDateFormat(endadddate);

			int usertype = api.getUser(getCurrentUserId()).getType();
			offsetMillis = api.getTimeOffsetMillis();

			// A request id overrides every other criterion. If the lookup throws, requests stays
			// null and the list is empty.
			if (requestid != null) {
				// Just one request we're interested in.
				try {
					Featurerequest freq = api.getFeatureRequest(requestid);
					requests = new Featurerequest[1];
					requests[0] = freq;
				} catch (Exception e) {
				} // Dammit, nothing found.
			} else {
				// Only one query narrows the fetch: project first, then reporter, responsible or
				// status in that order. The filter loop below enforces the remaining criteria.
				if (projectid != null)
					requests = api.getFeatureRequests(projectid);

				if (requests == null) {
					if (reporter != null)
						requests = api.getFeatureRequestsByReporter(reporter);
					else if (responsible != null)
						requests = api
								.getFeatureRequestsByResponsible(responsible);
					else if (status != null)
						requests = api.getFeatureRequestsByStatus(status);
					else
						requests = api.getFeatureRequests();
				}

				if (requests != null) {
					// The filter runs only when some criterion is set. A project id alone needs no
					// filtering.
					if (reporter != null || responsible != null
							|| status != null || startadddate != null
							|| endadddate != null
							|| (search != null && search.length() > 0)) {
						// Filter out requests not satisfying our criteria.
						Vector filtered = new Vector();
						for (int i = 0; i < requests.length; i++) {
							if (status == null
									|| status.equals(requests[i].getStatus())) {
								if (reporter == null
										|| reporter.equals(requests[i]
												.getUserid())) {
									String addedDate = null;

									if (startadddate != null
											|| endadddate != null) {
										// The first 10 characters of the add date are reordered
										// the same way as verifyDateFormat, so both bounds compare
										// as yyyy/MM/dd text. Both bounds are inclusive.
										addedDate = requests[i].getAdddate()
												.substring(0, 10);
										addedDate = addedDate.substring(addedDate.length()-4)+
											"/"+addedDate.substring( 0,addedDate.length()-5);
									}

									if (startadddate == null
											|| addedDate.compareTo(startadddate) >= 0) {
										if (endadddate == null
												|| addedDate
														.compareTo(endadddate) <= 0) {
											if (responsible == null
													|| requests[i]
															.getResponsibleid()
															.equals(responsible)) {
												if (search != null
														&& search.length() > 0) {
													// Alright, see if this
													// actually contains the
													// search string.
													boolean itmatches = false;

													// The title is checked first, then the description
													// (null counts as empty), then the comments.
													// Comments cost one query per request and are
													// fetched only when the first two miss.
													if (requests[i].getTitle()
															.toLowerCase()
															.indexOf(search) != -1)
														itmatches = true;
													else {
														String desc = requests[i]
																.getDescription();

														if (desc == null)
															desc = "";

														if (desc.toLowerCase()
																.indexOf(search) != -1)
															itmatches = true;
														else {
															// Time to check
															// the comments.
															Requestnote[] comments = api
																	.getFeatureRequestComments(requests[i]
																			.getId());

															for (int x = 0; x < comments.length; x++) {
																String s = comments[x]
																		.getText();
																s = s.toLowerCase();

																if (s.indexOf(search) != -1) {
																	itmatches = true;
																	break;
																}
															}
														}
													}

													if (!itmatches)
														continue; // This
																	// request
																	// doesn't
																	// match.
												}

												filtered.add(requests[i]);
											}
										}
									}
								}
							}
						}

						requests = (Featurerequest[]) filtered
								.toArray(new Featurerequest[0]);
					}
				}
			}

			// Sort out all the projects that this user doesn't have access to.
			if (requests != null) {
				// The access check also covers the single-request path. If the access-right lookup
				// throws, that request is dropped.
				Vector v = new Vector();
				for (int i = 0; i < requests.length; i++) {
					// User type 1 sees every request.
					if (usertype == 1)
						v.add(requests[i]);
					else {
						try {
							int ar = api.getAccessRight(userid, requests[i]
									.getProjectid());
							// Bit 0x800 grants search access to the project.
							if ((ar & 0x800) != 0)
								v.add(requests[i]);
						} catch (Exception e) {
						} // No access rights found.
					}
				}

				requests = (Featurerequest[]) v.toArray(new Featurerequest[0]);
			}

			// Parse out the corresponding project names.
			if (requests != null) {
				// projectnames is index-aligned with requests, and setLoopAttributes reads both at
				// the same index.
				projectnames = new String[requests.length];

				for (int i = 0; i < requests.length; i++) {
					Project p = api.getProject(requests[i].getProjectid());

					projectnames[i] = p.getName();
				}
			}

			// Sorting comes after the names are filled in so that each name moves with its
			// request.
			sortRequests();
			removeApi(api);
		} catch (Exception e) {
			System.out.println("Exception in search: " + e.getMessage());
			// After a failure the body is skipped, but the attributes are still set, usually to
			// the no-results values.
			setLoopAttributes();
			return SKIP_BODY;
		}

		setLoopAttributes();
		// Unlike ListRoles, the body is entered even when nothing matched, so the page can read
		// noresults.
		return EVAL_BODY_AGAIN;
	}

	/**
	 * Orders requests by id and carries each project name along with its request. Ids are
	 * left-padded with zeros to 8 characters, so 42 becomes "00000042" and as text sorts before
	 * "00000100". Ids longer than 8 digits are not padded. Errors leave the current order in
	 * place.
	 */
	public void sortRequests() {
		// Sort it based on the requestids.
		try {
			if (requests != null && requests.length > 1) {
				Vector hashed = new Vector(requests.length);

				for (int i = 0; i < requests.length; i++) {
					String prefix = "";

					String id = "" + requests[i].getId();

					while (id.length() < 8)
						id = "0" + id;

					hashed.add(new EBHolder(id, new Object[] { requests[i],
							projectnames[i] }));
				}

				Collections.sort(hashed);

				for (int i = 0; i < requests.length; i++) {
					Object[] o = (Object[]) ((EBHolder) hashed.elementAt(i))
							.getObject();
					requests[i] = (Featurerequest) o[0];
					projectnames[i] = (String) o[1];
				}
			}
		} catch (Exception e) {
		}
	}
}
