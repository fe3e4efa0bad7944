<%@ taglib uri="/WEB-INF/sirid.tld" prefix="s" %><s:GetResource/>
