{"proCode":"440000","pro":"广东","cityCode":"440100","city":"广州"}
