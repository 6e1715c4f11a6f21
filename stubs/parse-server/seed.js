// Loads seed.json into the local parse-server as PromotedApps records. createdon and offertill
// there are days from now (createdon defaults to now, offertill to none); the loader turns them
// into the milliseconds the app reads, and fills the fields a record leaves out.
const records = require('./seed.json');
const url = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const day = 24 * 60 * 60 * 1000;
const icon = '8j7xbXSiZHYtmH4t6J6eeRt+iwmDzY67JchO7rcABQEJE0ATG1ThRytgIfEKEhtfS/60DW2niMw6DDWU2OUdnA==';

(async () => {
  const now = Date.now();
  for (const seed of records) {
    const record = {
      appdescription: '', apphighlighttext: '', appiconurl: icon, appimage1: '', appimage2: '', appimage3: '',
      appimage4: '', appimage5: '', isdeleteit: 'false', islive: 'true', ispublished: 'true', ispromocodeapp: 'false',
      messagetext: '', applikecount: '0', apptype: 'app', ...seed,
      createdon: now + (seed.createdon || 0) * day,
      offertill: seed.offertill === undefined ? 0 : now + seed.offertill * day,
    };
    const res = await fetch(url + '/classes/PromotedApps', {
      method: 'POST',
      headers: {'X-Parse-Application-Id': process.env.APP_ID, 'X-Parse-Master-Key': process.env.MASTER_KEY, 'Content-Type': 'application/json'},
      body: JSON.stringify(record),
    });
    if (!res.ok) throw new Error('seeding ' + seed.appname + ': ' + res.status + ' ' + await res.text());
  }
  console.log('seeded ' + records.length + ' PromotedApps records');
})().catch((e) => { console.error(e.message); process.exit(1); });
