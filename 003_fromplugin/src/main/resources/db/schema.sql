-- Time periods of the time combinations (wtp_timecombination) and the time type each uses.
CREATE TABLE t_wtp_typeperiodentry (fentryid BIGINT PRIMARY KEY, fid BIGINT, ftypeid BIGINT);
